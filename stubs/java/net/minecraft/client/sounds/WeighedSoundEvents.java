// Stand-in for the game's variants of one sound event, each of weight 1.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    final List<Sound> sounds = new ArrayList<>();

    public int getWeight() {
        return sounds.size();
    }

    public Sound getSound(RandomSource random) {
        return sounds.isEmpty() ? SoundManager.EMPTY_SOUND : sounds.get(random.nextInt(sounds.size()));
    }
}
