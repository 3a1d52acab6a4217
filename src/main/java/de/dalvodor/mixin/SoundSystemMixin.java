/*
 * Scales the pitch and volume that the sound engine computes for a sound by the per-sound factors
 * stored in the shared config, looked up by the sound's identifier string. The results of
 * calculatePitch and calculateVolume are replaced on return, and a float local in play is scaled
 * as it is stored. Each hook leaves the engine's value unchanged when the config is disabled or
 * has no entry for that sound.
 */
package de.dalvodor.mixin;

import de.dalvodor.ConfigManager;
import de.dalvodor.SoundConfig;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wendet die vom Nutzer gespeicherten Per-Sound-Werte im
 * Sound-Engine-Pfad an.
 */
@Mixin(SoundEngine.class)
public abstract class SoundSystemMixin {

    @Inject(method = "calculatePitch", at = @At("RETURN"), cancellable = true)
    private void dalvodor$adjustPitch(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        SoundConfig config = ConfigManager.get();
        if (!config.enabled) return;

        SoundConfig.SoundSettings settings = config.sounds.get(sound.getIdentifier().toString());
        if (settings != null) {
            // Example: an engine pitch of 1.5 with a stored factor of 3 gives 4.5, which is
            // clamped to 4.0.
            cir.setReturnValue(Math.clamp(cir.getReturnValue() * settings.pitch, 0.1f, 4.0f));
        }
    }

    @Inject(method = "calculateVolume(Lnet/minecraft/client/resources/sounds/SoundInstance;)F", at = @At("RETURN"), cancellable = true)
    private void dalvodor$adjustVolume(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        SoundConfig config = ConfigManager.get();
        if (!config.enabled) return;

        SoundConfig.SoundSettings settings = config.sounds.get(sound.getIdentifier().toString());
        if (settings != null) {
            // The upper bound of 10 matches the AL_MAX_GAIN that SourceMixin sets on each channel,
            // so gains above 1 stay audible.
            cir.setReturnValue(Math.clamp(cir.getReturnValue() * settings.volume, 0f, 10f));
        }
    }

    /**
     * Scales the float local at slot 5 of play each time a value is stored into it.
     */
    @ModifyVariable(method = "play", at = @At("STORE"), index = 5)
    private float dalvodor$adjustInitialVolume(float volume, SoundInstance sound) {
        SoundConfig config = ConfigManager.get();
        if (!config.enabled) return volume;

        SoundConfig.SoundSettings settings = config.sounds.get(sound.getIdentifier().toString());
        return settings == null ? volume : Math.clamp(volume * settings.volume, 0f, 10f);
    }
}
