/*
 * Drives the mod's replacement-sound feature end to end in the one game that GameSession boots,
 * checking both the screen's printed lines and the files under the generated resource pack. Each
 * test imports a small text file posing as an OGG through importFor, and most then work the screen
 * with select and game before reading back ConfigManager's live config, sounds.json and the copied
 * audio. All tests share the game folder, the selected pack and that live config, so each uses its
 * own sound event, and the enable test switches the mod back on in finally.
 */
package de.dalvodor;

import static de.dalvodor.GameSession.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Import, download, reset and the enable switch, through the generated resource pack. */
class ReplacementPackTest {
    private static final Path PACK = GAME.resolve("resourcepacks/Sound Studio Generated");
    private static final Path SOUNDS_JSON = PACK.resolve("assets/minecraft/sounds.json");

    /** The pack's sound definitions, empty where it has none. */
    private static String definitions() throws Exception {
        // A missing file gives "" rather than an exception, so
        // assertFalse(definitions().contains(...)) holds while the mod is disabled and the file is
        // gone.
        return Files.exists(SOUNDS_JSON) ? Files.readString(SOUNDS_JSON) : "";
    }

    private static Path ogg(String content) throws Exception {
        return Files.writeString(Files.createTempFile("replacement", ".ogg"), content);
    }

    /** What Import does with the file chosen in the file chooser, and the tick that reloads. */
    private static void importFor(String id, Path ogg) throws Exception {
        ReplacementPack.importFor(id, ogg);
        // Each command is followed by one tick, which runs the tasks queued with Minecraft.execute
        // and the end-of-tick listeners, so whatever the import scheduled is done before the
        // asserts read the pack.
        game("render");
    }

    @Test
    void importedOggReplacesTheEvent() throws Exception {
        // key rshift opens a fresh screen with no row selected, so Import only prints a notice.
        assertTrue(game("key rshift", IMPORT, "render").contains("Select a sound first"));
        // No display here: the chooser fails like a cancelled one, and nothing changes.
        assertTrue(select("minecraft:block.stone.break", IMPORT, "render").contains("text 305,59 Vanilla sound"));
        assertNull(ConfigManager.get().sounds.get("minecraft:block.stone.break"));

        importFor("minecraft:block.stone.break", ogg("stone"));
        Path copy = Path.of(ConfigManager.get().sounds.get("minecraft:block.stone.break").replacement);
        assertEquals(PACK.resolve(".dalvodor"), copy.getParent());
        // Thirty-six hex digits and dashes is the length of a UUID's string form, 32 digits plus 4
        // dashes.
        assertTrue(copy.getFileName().toString().matches("[0-9a-f-]{36}\\.ogg"));
        assertEquals("stone", Files.readString(copy));
        assertTrue(Files.isRegularFile(PACK.resolve("pack.mcmeta")));
        // sounds.json is keyed by the event path without the minecraft: namespace, and the audio
        // sits under sounds/dalvodor/ named after that path.
        assertTrue(definitions().contains("\"block.stone.break\""));
        assertEquals("stone", Files.readString(PACK.resolve("assets/minecraft/sounds/dalvodor/block.stone.break.ogg")));
        assertEquals(List.of(PACK), Minecraft.getInstance().getResourcePackRepository().getSelectedPacks());
        assertTrue(select("minecraft:block.stone.break", PREVIEW, "render")
                .contains("play minecraft:block.stone.break minecraft:sounds/dalvodor/block.stone.break.ogg volume"));
        assertTrue(game("render").contains("Custom OGG active"));
    }

    @Test
    void downloadsNeverOverwriteAndNeedAudio() throws Exception {
        importFor("minecraft:ui.toast.in", ogg("toast"));
        // Two files are expected, named from the id with its colon turned into an underscore, the
        // second with _2 before the extension instead of replacing the first.
        select("minecraft:ui.toast.in", DOWNLOAD, "click 270 97");
        Path downloads = GAME.resolve("home/Downloads");
        assertEquals("toast", Files.readString(downloads.resolve("minecraft_ui.toast.in.ogg")));
        assertEquals("toast", Files.readString(downloads.resolve("minecraft_ui.toast.in_2.ogg")));
        assertTrue(select("minecraft:intentionally_empty", DOWNLOAD, "render").contains("Download failed: No audio file for this event"));
    }

    @Test
    void resetReturnsTheSoundToVanilla() throws Exception {
        importFor("minecraft:item.bucket.fill", ogg("bucket"));
        ConfigManager.get().sounds.get("minecraft:item.bucket.fill").volume = 3.0F;
        String reset = select("minecraft:item.bucket.fill", RESET, PREVIEW, "render");
        assertNull(ConfigManager.get().sounds.get("minecraft:item.bucket.fill"));
        assertFalse(definitions().contains("item.bucket.fill"));
        // The vanilla file at factor 1.00 shows that reset dropped both the replacement and the
        // raised volume.
        assertTrue(reset.contains("minecraft:sounds/item/bucket/fill1.ogg volume 1.00"));
        assertTrue(reset.contains("[Volume: 100%]"));
    }

    @Test
    void disabledModWritesNoDefinitions() throws Exception {
        importFor("minecraft:item.armor.equip_iron", ogg("iron"));
        assertTrue(select("minecraft:item.armor.equip_iron", ENABLED, "render").contains("[Enabled: OFF]"));
        try {
            assertFalse(Files.exists(SOUNDS_JSON));
            assertTrue(Files.readString(GAME.resolve("config/sound-studio.json")).contains("\"enabled\": false"));
            assertTrue(game(PREVIEW).contains("minecraft:sounds/item/armor/equip_iron1.ogg"));
        } finally {
            // Runs even when an assertion fails, because later tests in the shared game expect the
            // mod on.
            game(ENABLED);
        }
        assertTrue(definitions().contains("item.armor.equip_iron"));
    }

    @Test
    void missingReplacementIsSkipped() throws Exception {
        Path gone = ogg("gone");
        importFor("minecraft:weather.rain", gone);
        // Import stored the pack copy's path; pointing it back at the temp file makes deleting
        // that file leave the replacement missing.
        ConfigManager.get().sounds.get("minecraft:weather.rain").replacement = gone.toString();
        Files.delete(gone);
        ReplacementPack.rebuildSoundJson(PACK);
        assertFalse(definitions().contains("weather.rain"));
    }
}
