/*
 * Keeps one shared SoundConfig, loaded from sound-studio.json in the Fabric config directory when
 * the class is first initialized, and writes it back as pretty-printed JSON on each save. Profiles
 * are snapshots of the live sounds map: saving a profile deep-copies every entry into profiles,
 * and loading a profile copies it back into a fresh map, both persisting at once. A missing, empty
 * or unreadable file falls back to defaults, and normalize repairs null maps and strips null keys
 * and values.
 */
package de.dalvodor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("sound-studio.json");
    /**
     * Declared after GSON and FILE because static fields initialize in order and loadInternal
     * needs both.
     */
    private static SoundConfig config = loadInternal();

    private ConfigManager() {
    }

    /**
     * Returns the live mutable instance; callers change its fields directly and must call save to
     * persist them.
     */
    public static SoundConfig get() {
        return config;
    }

    /**
     * I/O failures are only logged, so the in-memory config can differ from the file afterwards.
     */
    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (BufferedWriter out = Files.newBufferedWriter(FILE)) {
                GSON.toJson(config, out);
            }
        } catch (IOException e) {
            DalvoDorClient.LOGGER.error("Could not save Sound Studio configuration", e);
        }
    }

    /**
     * A null or blank name becomes "Default", and an existing profile with the same name is
     * overwritten; copying each entry keeps later edits to sounds from changing the stored
     * profile.
     */
    public static void saveProfile(String name) {
        if (name == null || name.isBlank()) {
            name = "Default";
        }
        Map<String, SoundConfig.SoundSettings> copy = new LinkedHashMap<>();
        config.sounds.forEach((id, settings) -> copy.put(id, settings.copy()));
        config.profiles.put(name, copy);
        config.activeProfile = name;
        save();
    }

    /**
     * An unknown name returns false and leaves the config untouched; the fresh map of copies keeps
     * the stored profile independent of later edits.
     */
    public static boolean loadProfile(String name) {
        Map<String, SoundConfig.SoundSettings> profile = config.profiles.get(name);
        if (profile == null) {
            return false;
        }
        config.sounds = new LinkedHashMap<>();
        profile.forEach((id, settings) -> config.sounds.put(id, settings.copy()));
        config.activeProfile = name;
        save();
        return true;
    }

    private static SoundConfig loadInternal() {
        if (!Files.exists(FILE)) {
            return defaults();
        }
        try (BufferedReader in = Files.newBufferedReader(FILE)) {
            SoundConfig loaded = GSON.fromJson(in, SoundConfig.class);
            // Gson yields null for an empty file, which is treated like a missing one.
            return loaded == null ? defaults() : normalize(loaded);
        } catch (Exception e) {
            DalvoDorClient.LOGGER.error("Could not load Sound Studio configuration", e);
            return defaults();
        }
    }

    private static SoundConfig defaults() {
        return new SoundConfig();
    }

    private static SoundConfig normalize(SoundConfig loaded) {
        if (loaded.activeProfile == null || loaded.activeProfile.isBlank()) {
            loaded.activeProfile = "Default";
        }
        if (loaded.sounds == null) {
            loaded.sounds = new LinkedHashMap<>();
        }
        // Null keys or values are dropped so code iterating these maps can call methods on every
        // entry.
        loaded.sounds.entrySet().removeIf(entry -> entry.getKey() == null || entry.getValue() == null);
        if (loaded.profiles == null) {
            loaded.profiles = new LinkedHashMap<>();
        }
        loaded.profiles.entrySet().removeIf(entry -> entry.getKey() == null || entry.getValue() == null);
        // Only empty profiles with these three names are removed; a non-empty profile with one of
        // these names is kept.
        loaded.profiles.entrySet().removeIf(entry -> entry.getValue().isEmpty()
                && (entry.getKey().equals("Meme Pack")
                    || entry.getKey().equals("Realistic Sounds")
                        || entry.getKey().equals("Minimal PvP Sounds")));
        loaded.profiles.values().forEach(profile ->
                profile.entrySet().removeIf(entry -> entry.getKey() == null || entry.getValue() == null));
        return loaded;
    }
}
