// Stand-in for the game's plain sound instance; position, delay and attenuation are not used here.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier identifier;
    private final float volume;
    private final float pitch;
    private final boolean looping;

    public SimpleSoundInstance(Identifier identifier, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.identifier = identifier;
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
    }

    @Override public Identifier getIdentifier() { return identifier; }
    /**
     * Returns the given volume, unlike the game's instance, which multiplies it by the chosen
     * variant's sampled volume.
     */
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public boolean isLooping() { return looping; }
}
