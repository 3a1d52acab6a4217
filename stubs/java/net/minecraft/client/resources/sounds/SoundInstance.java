// Stand-in for the game's playing sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();

    float getVolume();

    float getPitch();

    boolean isLooping();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
