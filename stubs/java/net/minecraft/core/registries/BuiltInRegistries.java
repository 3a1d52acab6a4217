// Stand-in for the game's registries: the sound event ids of the vanilla sounds.json.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;

public final class BuiltInRegistries {
    public static final Map<Identifier, WeighedSoundEvents> SOUND_EVENT = SoundManager.vanilla();

    private BuiltInRegistries() {
    }
}
