/*
 * Client entry point: it forces the configuration to load, registers a key mapping bound to right
 * shift by default in its own category, and opens the studio screen at the end of any client tick
 * where that key was pressed.
 */
package de.dalvodor;

import com.mojang.blaze3d.platform.InputConstants;

import de.dalvodor.ui.DalvoDorScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DalvoDorClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Sound Studio");

    @Override
    public void onInitializeClient() {
        // Touching ConfigManager runs its static initializer, so the file is read at startup
        // rather than on first use.
        ConfigManager.get();

        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("dalvodor", "main"));
        final KeyMapping open = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dalvodor.open", InputConstants.Type.KEYSYM, InputConstants.KEY_RSHIFT, category));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until the queued presses are used up, opening a screen for each.
            while (open.consumeClick()) {
                client.setScreenAndShow(new DalvoDorScreen(null));
            }
        });

        LOGGER.info("Sound Studio is ready");
    }
}
