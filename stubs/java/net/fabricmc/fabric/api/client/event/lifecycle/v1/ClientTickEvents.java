// Stand-in for Fabric API's client tick event; the stand-in game calls its listeners each tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event END_CLIENT_TICK = new Event();

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final class Event {
        public final List<EndTick> listeners = new ArrayList<>();

        public void register(EndTick listener) {
            listeners.add(listener);
        }
    }
}
