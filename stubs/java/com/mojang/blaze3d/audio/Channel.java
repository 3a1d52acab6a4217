// Stand-in for the game's audio channel: one OpenAL source, on OpenAL Soft through LWJGL.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class Channel {
    static {
        // Opening the device here is this stub's own; in the game the audio library opens it
        // before any channel exists.
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0) {
            throw new IllegalStateException("No OpenAL device; without a sound card set ALSOFT_DRIVERS=null");
        }
        ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (IntBuffer) null));
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    private final int source;

    private Channel(int source) {
        this.source = source;
    }

    public static Channel create() {
        return new Channel(AL10.alGenSources());
    }

    public void setPitch(float pitch) {
        AL10.alSourcef(source, AL10.AL_PITCH, pitch);
    }

    public void setVolume(float volume) {
        AL10.alSourcef(source, AL10.AL_GAIN, volume);
    }

    public void destroy() {
        AL10.alDeleteSources(source);
    }
}
