/*
 * Saves the audio file behind a sound event into the user's Downloads folder. It looks up the
 * event's weighted variants in the sound manager, picks one at random, resolves that variant's
 * path through the resource manager so the file from the highest-priority pack is read, and
 * streams the bytes to a .ogg name that does not collide with existing files. Any lookup failure
 * is reported as an IOException, and the chosen path is returned.
 */
package de.dalvodor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;

public final class SoundExporter {
    private SoundExporter() {
    }

    public static Path export(Identifier eventId) throws IOException {
        Minecraft client = Minecraft.getInstance();
        WeighedSoundEvents weighed = client.getSoundManager().getSoundEvent(eventId);
        // Null means the event is not registered; a weight of zero or less leaves no variant to
        // pick.
        if (weighed == null || weighed.getWeight() <= 0) {
            throw new IOException("No audio file for this event");
        }
        // A fresh random source each call, so repeated exports of a multi-variant event may save
        // different files.
        Sound sound = weighed.getSound(RandomSource.create());
        if (sound == null || sound == SoundManager.EMPTY_SOUND) {
            throw new IOException("No audio variant found");
        }
        Identifier resourceLocation = sound.getPath();
        Resource resource = client.getResourceManager().getResource(resourceLocation)
                .orElseThrow(() -> new IOException("Audio resource not found: " + resourceLocation));

        Path downloads = Path.of(System.getProperty("user.home"), "Downloads");
        Files.createDirectories(downloads);
        // Example: "minecraft:entity.cat.ambient" becomes "minecraft_entity.cat.ambient.ogg";
        // other characters outside letters, digits and ._- become underscores.
        String filename = eventId.toString().replace(':', '_').replaceAll("[^a-zA-Z0-9._-]", "_") + ".ogg";
        Path target = unique(downloads.resolve(filename));
        try (InputStream input = resource.open()) {
            Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    /**
     * Returns the path itself if free, otherwise tries base_2.ogg, base_3.ogg and so on, e.g.
     * cat.ogg taken gives cat_2.ogg; a name not ending in .ogg keeps its whole name as the base.
     */
    private static Path unique(Path requested) {
        if (!Files.exists(requested)) {
            return requested;
        }
        String filename = requested.getFileName().toString();
        String base = filename.endsWith(".ogg") ? filename.substring(0, filename.length() - 4) : filename;
        int index = 2;
        while (true) {
            Path candidate = requested.resolveSibling(base + "_" + index + ".ogg");
            if (!Files.exists(candidate)) {
                return candidate;
            }
            index++;
        }
    }
}
