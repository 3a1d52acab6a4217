// Stand-in for the game's sound engine on OpenAL: each playing sound has a Channel, and what
// plays is printed with its volume and pitch.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class SoundEngine {
    private final SoundManager soundManager;
    private final Map<SoundInstance, Channel> playing = new HashMap<>();

    public SoundEngine(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void play(SoundInstance sound) {
        Identifier id = sound.getIdentifier();
        WeighedSoundEvents event = soundManager.getSoundEvent(id);
        Sound variant = event == null ? SoundManager.EMPTY_SOUND : event.getSound(RandomSource.create());
        // The volume is local slot 5 of this method.
        float volume = sound.getVolume();
        float pitch = calculatePitch(sound);
        if (variant == SoundManager.EMPTY_SOUND) {
            Minecraft.getInstance().print("Unable to play empty sound event " + id);
            return;
        }
        Channel channel = Channel.create();
        channel.setPitch(pitch);
        // Raw volume here; the game sets calculateVolume's result.
        channel.setVolume(volume);
        playing.put(sound, channel);
        Minecraft.getInstance().print(String.format("play %s %s volume %.2f pitch %.2f%s",
                id, variant.getPath(), volume, pitch, sound.isLooping() ? " looping" : ""));
    }

    public float calculatePitch(SoundInstance sound) {
        return Math.clamp(sound.getPitch(), 0.5F, 2.0F);
    }

    public float calculateVolume(SoundInstance sound) {
        // The game also multiplies by the sound source's volume.
        return Math.clamp(sound.getVolume(), 0.0F, 1.0F);
    }

    public void stop(SoundInstance sound) {
        Channel channel = playing.remove(sound);
        if (channel != null) {
            channel.destroy();
            Minecraft.getInstance().print("stop " + sound.getIdentifier());
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.containsKey(sound);
    }

    /** A sound that does not loop ends at the next tick; a looping one gets its volume again. */
    public void tick() {
        playing.entrySet().removeIf(entry -> {
            if (!entry.getKey().isLooping()) {
                entry.getValue().destroy();
                return true;
            }
            entry.getValue().setVolume(calculateVolume(entry.getKey()));
            return false;
        });
    }
}
