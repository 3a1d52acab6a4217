/*
 * Gson-serialized settings model: a global enabled flag, the active profile name, live per-event
 * settings keyed by sound event id, and named profiles each holding a full settings map; fields
 * are public and changed directly.
 */
package de.dalvodor;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SoundConfig {
    public boolean enabled = true;
    public String activeProfile = "Default";
    public Map<String, SoundSettings> sounds = new LinkedHashMap<>();
    public Map<String, Map<String, SoundSettings>> profiles = new LinkedHashMap<>();

    /**
     * Get-or-create, so even reading an unknown id adds a default entry to sounds.
     */
    public SoundSettings settings(String id) {
        return sounds.computeIfAbsent(id, ignored -> new SoundSettings());
    }

    public static final class SoundSettings {
        public float volume = 1.0F;
        public float pitch = 1.0F;
        /**
         * An empty or blank value means no replacement; rebuildSoundJson skips such entries.
         */
        public String replacement = "";

        /**
         * Field-by-field copy; sharing the String is fine because Strings are immutable.
         */
        public SoundSettings copy() {
            SoundSettings copy = new SoundSettings();
            copy.volume = this.volume;
            copy.pitch = this.pitch;
            copy.replacement = this.replacement;
            return copy;
        }
    }
}
