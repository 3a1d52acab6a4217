/*
 * Maintains a generated resource pack in resourcepacks/Sound Studio Generated whose sounds.json
 * files point sound events at user-chosen OGG files. importFor copies a picked file into a hidden
 * library folder under a random name, records its absolute path as the event's replacement, saves
 * the config, then rewrites the pack and reloads resources; rebuildAndReload runs only those last
 * three steps. rebuildSoundJson derives the pack contents solely from the current sounds map, so
 * after each run the definitions on disk match the config. The pack enable and reload run later,
 * on the client thread.
 */
package de.dalvodor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

public final class ReplacementPack {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FOLDER_NAME = "Sound Studio Generated";
    /**
     * Written unchanged to pack.mcmeta each time ensurePack runs.
     */
    private static final String PACK_META = """
            {
              "pack": {"min_format": [88, 0], "max_format": [88, 0], "description": "Sound Studio live replacements"}
            }
            """;

    private ReplacementPack() {
    }

    /**
     * Shows the Swing chooser on the AWT event thread and blocks the caller until it closes;
     * returns null if the user cancels or the dialog cannot be shown.
     */
    public static File chooseOgg() {
        AtomicReference<File> selected = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(() -> {
                JFileChooser choose = new JFileChooser();
                choose.setDialogTitle("Select a custom OGG sound");
                choose.setFileFilter(new FileNameExtensionFilter("Ogg Vorbis (*.ogg)", "ogg"));
                if (choose.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    selected.set(choose.getSelectedFile());
                }
            });
        } catch (Exception e) {
            DalvoDorClient.LOGGER.error("Could not open file picker", e);
        }
        return selected.get();
    }

    public static void importFor(String eventId, Path source) throws IOException {
        Path pack = FabricLoader.getInstance().getGameDir().resolve("resourcepacks").resolve(FOLDER_NAME);
        Path library = pack.resolve(".dalvodor");
        Files.createDirectories(library);
        // A random file name per import means the stored copy no longer depends on the source file
        // staying where it was.
        Path managed = library.resolve(UUID.randomUUID() + ".ogg");
        Files.copy(source, managed, StandardCopyOption.REPLACE_EXISTING);

        // settings creates the entry with default volume and pitch if the event has none yet.
        ConfigManager.get().settings(eventId).replacement = managed.toAbsolutePath().toString();
        ConfigManager.save();
        ensurePack(pack);
        rebuildSoundJson(pack);
        enableAndReload();
    }

    public static void rebuildAndReload() throws IOException {
        Path pack = FabricLoader.getInstance().getGameDir().resolve("resourcepacks").resolve(FOLDER_NAME);
        ensurePack(pack);
        rebuildSoundJson(pack);
        enableAndReload();
    }

    public static void rebuildSoundJson(Path pack) throws IOException {
        // One JSON object per namespace, each later written as that namespace's sounds.json.
        Map<String, JsonObject> namespaces = new HashMap<>();
        // When disabled no definitions are written, so the pack replaces nothing
        if (ConfigManager.get().enabled) {
        for (Map.Entry<String, SoundConfig.SoundSettings> entry : ConfigManager.get().sounds.entrySet()) {
            if (entry.getValue().replacement == null || entry.getValue().replacement.isBlank()) {
                continue;
            }
            // Splits at the first colon only: "minecraft:block.bell.use" gives namespace minecraft
            // and path block.bell.use, "ui.button.click" gets namespace minecraft, and "mod:a:b"
            // gives path "a:b".
            String[] namespaced = entry.getKey().split(":", 2);
            String namespace = namespaced.length == 2 ? namespaced[0] : "minecraft";
            String eventPath = namespaced.length == 2 ? namespaced[1] : namespaced[0];
            // Characters outside lowercase letters, digits and /._- become underscores, e.g. "a:b"
            // becomes "a_b"; only the file name uses this form, while the JSON key keeps the raw
            // path.
            String safe = eventPath.replaceAll("[^a-z0-9/._-]", "_");
            Path source = Path.of(entry.getValue().replacement);
            // A replacement whose file is gone is skipped, so that event keeps its normal sound.
            if (!Files.isRegularFile(source)) {
                DalvoDorClient.LOGGER.warn("Replacement file for {} is missing: {}", entry.getKey(), source);
                continue;
            }
            Path target = pack.resolve("assets").resolve(namespace).resolve("sounds")
                    .resolve("dalvodor").resolve(safe + ".ogg");
            Files.createDirectories(target.getParent());
            // Skips the copy when the source already is the target file inside the pack.
            if (!source.toAbsolutePath().normalize().equals(target.toAbsolutePath().normalize())) {
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            }

            JsonObject definition = new JsonObject();
            // With replace set, this definition replaces the event's existing sound list instead
            // of adding to it.
            definition.addProperty("replace", true);
            JsonArray sounds = new JsonArray();
            JsonObject sound = new JsonObject();
            // The name omits the sounds/ prefix and .ogg suffix, so it resolves to the target path
            // written above.
            sound.addProperty("name", namespace + ":dalvodor/" + safe);
            sound.addProperty("stream", true);
            sounds.add(sound);
            definition.add("sounds", sounds);
            namespaces.computeIfAbsent(namespace, ignored -> new JsonObject()).add(eventPath, definition);
        }
        }
        // Every existing sounds.json is deleted first, so events removed from the config or a
        // disabled config stop being redirected; copied OGG files are left in place.
        Path assets = pack.resolve("assets");
        if (Files.exists(assets)) {
            try (Stream<Path> children = Files.list(assets)) {
                for (Path namespace : children.filter(Files::isDirectory).toList()) {
                    Path existing = namespace.resolve("sounds.json");
                    Files.deleteIfExists(existing);
                }
            }
        }
        for (Map.Entry<String, JsonObject> entry : namespaces.entrySet()) {
            Path destination = pack.resolve("assets").resolve(entry.getKey()).resolve("sounds.json");
            Files.createDirectories(destination.getParent());
            try (BufferedWriter out = Files.newBufferedWriter(destination)) {
                GSON.toJson(entry.getValue(), out);
            }
        }
    }

    /**
     * Creates the folder and rewrites pack.mcmeta each call, so a deleted pack is recreated.
     */
    private static void ensurePack(Path pack) throws IOException {
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("pack.mcmeta"), PACK_META);
    }

    private static void enableAndReload() {
        Minecraft client = Minecraft.getInstance();
        // Runs on the client thread; reload rescans the folders so a newly created pack shows up,
        // the id is found by substring match on the folder name, and if none matches nothing is
        // enabled or reloaded.
        client.execute(() -> {
            PackRepository manager = client.getResourcePackRepository();
            manager.reload();
            String packId = manager.getAvailableIds().stream()
                    .filter(id -> id.contains(FOLDER_NAME))
                    .findFirst()
                    .orElse(null);
            if (packId != null) {
                manager.addPack(packId);
                client.reloadResourcePacks();
            }
        });
    }
}
