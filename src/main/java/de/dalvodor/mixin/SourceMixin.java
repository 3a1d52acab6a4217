package de.dalvodor.mixin;

import com.mojang.blaze3d.audio.Channel;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Erlaubt OpenAL mehr als 100 % Lautstärke, damit individuelle Werte
 * oberhalb des Vanilla-Maximums hörbar sind: AL_MAX_GAIN wird auf 10 gesetzt.
 */
@Mixin(Channel.class)
public abstract class SourceMixin {
    /**
     * The handle of the OpenAL source that this channel controls.
     */
    @Shadow @Final private int source;

    /**
     * Runs before every volume change, so the raised limit is in place before vanilla applies the
     * new gain.
     */
    @Inject(method = "setVolume", at = @At("HEAD"))
    private void dalvodor$allowAmplification(float volume, CallbackInfo ci) {
        // Otherwise OpenAL would cap gains above 1 and amplification would be silent.
        AL10.alSourcef(this.source, AL10.AL_MAX_GAIN, 10.0f);
    }
}
