package de.dalvodor;

import static de.dalvodor.GameSession.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.audio.Channel;

import java.lang.reflect.Field;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

/** Preview, loop and stop, and the two mixins inside the stand-in sound engine. */
class SoundEngineTest {
    private static String preview(String id) {
        return select(id, PREVIEW);
    }

    @Test
    void previewLoopsRestartsOnSliderAndStops() {
        String harp = "minecraft:block.note_block.harp";
        assertTrue(preview(harp).contains("play " + harp + " minecraft:sounds/note/harp.ogg volume 1.00 pitch 1.00\n"));
        assertTrue(game(LOOP).endsWith("play " + harp + " minecraft:sounds/note/harp.ogg volume 1.00 pitch 1.00 looping\n"));
        // A volume-slider click at x 400 while looping stops the sound and plays it again at the
        // new factor, 2.98.
        assertEquals("stop " + harp + "\nplay " + harp + " minecraft:sounds/note/harp.ogg volume 2.98 pitch 1.00 looping\n",
                game("click 400 90"));
        assertEquals("stop " + harp + "\n", game(STOP));
        // After STOP a pitch-slider click prints nothing, so no stopped loop is restarted.
        assertEquals("", game("click 400 116"));
    }

    @Test
    void configuredSoundsPlayWithTheirFactorsWithinTheClamps() {
        SoundConfig.SoundSettings settings = ConfigManager.get().settings("minecraft:entity.zombie.ambient");
        settings.volume = 2.0F;
        settings.pitch = 1.5F;
        assertTrue(preview("minecraft:entity.zombie.ambient").contains("volume 2.00 pitch 1.50\n"));
        assertTrue(preview("minecraft:entity.player.hurt").contains("volume 1.00 pitch 1.00\n"));

        SoundInstance zombie = new SimpleSoundInstance(Identifier.parse("minecraft:entity.zombie.ambient"), SoundSource.MASTER,
                1.0F, 1.0F, RandomSource.create(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        // The engine is built with null and asked directly, so the volume factor is checked apart
        // from the screen.
        SoundEngine engine = new SoundEngine(null);
        assertEquals(2.0F, engine.calculateVolume(zombie));
        settings.volume = 20.0F;
        settings.pitch = 5.0F;
        // Volume 20 comes back as 10, pitch 5 previews as 4, and pitch 0.01 below rises to 0.10.
        assertEquals(10.0F, engine.calculateVolume(zombie));
        assertTrue(preview("minecraft:entity.zombie.ambient").contains("volume 10.00 pitch 4.00\n"));
        settings.pitch = 0.01F;
        assertTrue(preview("minecraft:entity.zombie.ambient").contains("pitch 0.10\n"));

        ConfigManager.get().enabled = false;
        try {
            // With the mod off the stored factors remain but give 1.00 and 1.0.
            assertTrue(preview("minecraft:entity.zombie.ambient").contains("volume 1.00 pitch 1.00\n"));
            assertEquals(1.0F, engine.calculateVolume(zombie));
        } finally {
            ConfigManager.get().enabled = true;
        }
    }

    @Test
    void channelAllowsGainAboveOne() throws Exception {
        Channel channel = Channel.create();
        channel.setVolume(5.0F);
        Field source = Channel.class.getDeclaredField("source");
        source.setAccessible(true);
        // The stub's setVolume sets only AL_GAIN, so a max gain of 10 comes from the mod's mixin,
        // and the gain of 5 is kept rather than capped at OpenAL's default maximum of 1.
        assertEquals(10.0F, AL10.alGetSourcef(source.getInt(channel), AL10.AL_MAX_GAIN));
        assertEquals(5.0F, AL10.alGetSourcef(source.getInt(channel), AL10.AL_GAIN));
        channel.destroy();
    }
}
