/*
 * Exercises the screen and configuration through typed commands in the shared game: opening with
 * right shift, the sorted and filtered sound list, the volume and pitch sliders, profile switching
 * and the loading of the JSON config file. Screen results are read from printed "text x,y content"
 * lines, from which rows() picks the list entries by their x of 21. Changes are checked both in
 * ConfigManager's live config and in the saved file, parsed again with Gson. The last test calls
 * the private loader by reflection and saves the live config in finally, rewriting the file it
 * overwrote.
 */
package de.dalvodor;

import static de.dalvodor.GameSession.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import de.dalvodor.ui.DalvoDorScreen;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Start, the sound list, the sliders, profiles and the configuration file. */
class SoundStudioTest {
    private static final Path CONFIG = GAME.resolve("config/sound-studio.json");

    /** The ids of the list's rows, in the order drawn. */
    private static List<String> rows(String rendered) {
        // A row line looks like "text 21,97 minecraft:block.grass.break"; splitting on spaces
        // makes index 2 the id, and lines at other x, such as the detail text at 305, are skipped.
        return rendered.lines().filter(line -> line.startsWith("text 21,")).map(line -> line.split(" ")[2]).toList();
    }

    @Test
    void startRegistersRightShiftWhichOpensTheScreen() {
        // bootLog holds standard error captured while Knot.boot ran.
        assertTrue(bootLog.contains("Sound Studio is ready"));
        // This profile comes from the config file GameSession writes before boot.
        assertTrue(ConfigManager.get().profiles.containsKey("Realistic Sounds"));
        assertTrue(KeyMapping.ALL.stream().anyMatch(key -> key.name.equals("key.dalvodor.open") && key.key == InputConstants.KEY_RSHIFT));
        game("esc");
        assertNull(Minecraft.getInstance().screen);
        game("key rshift");
        assertInstanceOf(DalvoDorScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void listIsSortedScrolledFilteredAndSearched() {
        String first = game("key rshift", "render");
        List<String> all = rows(first);
        // Only 13 rows are drawn although the footer counts 20 sounds, so the rest need scrolling.
        assertEquals(13, all.size());
        assertEquals(all.stream().sorted().toList(), all);
        assertTrue(first.contains("text 16,346 20 / 20 sounds"));
        // The strip below the last drawn row holds no row.
        assertTrue(game("click 40 327", "render").contains("No sound selected"));
        // One scroll notch down moves the list by three rows: rows 3 to 12 of the first view lead
        // the scrolled one.
        assertEquals(all.subList(3, 13), rows(game("scroll 100 150 -1", "render")).subList(0, 10));

        // Each CATEGORY click moves to the next category; the first gives these three entity
        // sounds, and a resize to 300 high keeps that filter.
        assertEquals(List.of("minecraft:entity.creeper.primed", "minecraft:entity.player.hurt", "minecraft:entity.zombie.ambient"),
                rows(game(CATEGORY, "render")));
        assertEquals(3, rows(game("resize 640 300", "render")).size());
        assertEquals(List.of("minecraft:ambient.cave", "minecraft:weather.rain"), rows(game(CATEGORY, CATEGORY, CATEGORY, "render")));
        assertEquals(List.of("minecraft:music.menu", "minecraft:music_disc.cat"), rows(game(CATEGORY, "render")));
        assertEquals(List.of("minecraft:enchant.thorns.hit", "minecraft:event.raid.horn", "minecraft:intentionally_empty",
                "minecraft:particle.soul_escape"), rows(game(CATEGORY, CATEGORY, "render")));
        // A search looks in every category, OTHER included.
        assertEquals(5, rows(game(SEARCH, "type block.", "render")).size());
        // Clicking the first match selects it: its id and "Vanilla sound" appear in the detail
        // column at x 305.
        assertTrue(game(FIRST_ROW, "render").contains("text 305,44 minecraft:block.grass.break\ntext 305,59 Vanilla sound"));
        assertTrue(game("type no such sound", "render").contains("No matching sounds"));
        // One click past OTHER returns to ALL, even with a search that matches nothing.
        assertTrue(game(CATEGORY, "render").contains("[Category: ALL]"));
    }

    @Test
    void slidersSaveForTheSelectedSoundOnly() throws Exception {
        Set<String> configured = Set.copyOf(ConfigManager.get().sounds.keySet());
        // With no sound selected a volume-slider click adds no config entry.
        game("key rshift", "click 400 90");
        assertEquals(configured, ConfigManager.get().sounds.keySet());
        // Clicks at x 400 on the volume row (y 90) and the pitch row (y 116) give 298% and 1.26.
        String rendered = select("minecraft:block.grass.break", "click 400 90", "click 400 116", "render");
        assertTrue(rendered.contains("[Volume: 298%]"));
        assertTrue(rendered.contains("[Pitch: 1.26]"));
        // A resize keeps the slider values and the loop state; STOP then ends the loop begun here.
        String resized = game(LOOP, "resize 640 300", "render", STOP);
        assertTrue(resized.contains("[Volume: 298%]") && resized.contains("[Loop: ON]"));
        // Parsing the file with a new Gson shows the slider changes were saved to disk; 2.978 is
        // what the label shows as 298%.
        SoundConfig saved = new Gson().fromJson(Files.readString(CONFIG), SoundConfig.class);
        assertEquals(2.978, saved.sounds.get("minecraft:block.grass.break").volume, 0.001);
        assertEquals(1.2615, saved.sounds.get("minecraft:block.grass.break").pitch, 0.001);
    }

    @Test
    void profilesAreSavedAndLoadedAsCopies() {
        select("minecraft:music.menu", "click 400 90", SAVE_PROFILE);
        String profile = ConfigManager.get().activeProfile;
        SoundConfig.SoundSettings saved = ConfigManager.get().profiles.get(profile).get("minecraft:music.menu");
        // The profile holds its own copy, so later moves of the live settings leave it unchanged.
        assertNotSame(ConfigManager.get().sounds.get("minecraft:music.menu"), saved);
        assertEquals(2.978, saved.volume, 0.001);

        // NEXT_PROFILE loads Realistic Sounds, replacing the live sounds with its single stone
        // step entry.
        assertTrue(game(NEXT_PROFILE, "render").contains("Profile: Realistic Sounds"));
        assertEquals(Set.of("minecraft:block.stone.step"), ConfigManager.get().sounds.keySet());
        assertTrue(game("render").contains("[Volume: 100%]"));
        // The pitch click changes the live settings only; the stored profile keeps its 0.5.
        select("minecraft:block.stone.step", "click 600 116");
        assertEquals(0.5, ConfigManager.get().profiles.get("Realistic Sounds").get("minecraft:block.stone.step").pitch);

        assertTrue(game(NEXT_PROFILE, "render").contains("Profile: " + profile + "\n"));
        assertEquals(2.978, ConfigManager.get().sounds.get("minecraft:music.menu").volume, 0.001);
    }

    @Test
    void configurationIsCleanedOnLoadAndBrokenFilesGiveDefaults() throws Exception {
        // loadInternal is private and static, so it is called by reflection with a null target and
        // its returned config is checked on its own.
        Method load = ConfigManager.class.getDeclaredMethod("loadInternal");
        load.setAccessible(true);
        Gson gson = new Gson();
        try {
            // One file covers each cleaning rule: a blank profile name, null sound and profile
            // entries, and empty profiles of different names.
            Files.writeString(CONFIG, """
                    {"activeProfile": " ", "sounds": {"minecraft:ui.toast.in": null, "minecraft:block.wood.place": {"volume": 0.5}},
                     "profiles": {"Meme Pack": {}, "Realistic Sounds": {}, "Minimal PvP Sounds": {}, "Kept": {},
                                  "Loud": {"minecraft:ui.toast.in": {"volume": 3}, "minecraft:ui.button.click": null}, "Gone": null}}""");
            SoundConfig loaded = (SoundConfig) load.invoke(null);
            assertEquals("Default", loaded.activeProfile);
            assertEquals(Set.of("minecraft:block.wood.place"), loaded.sounds.keySet());
            // The empty Meme Pack, Realistic Sounds and Minimal PvP Sounds go while the empty Kept
            // stays, in the file's order.
            assertEquals(List.of("Kept", "Loud"), List.copyOf(loaded.profiles.keySet()));
            assertEquals(Set.of("minecraft:ui.toast.in"), loaded.profiles.get("Loud").keySet());
            // An empty file, truncated JSON and a literal null each load as a new SoundConfig,
            // compared through their Gson output.
            for (String broken : new String[] {"", "{\"sounds\": [", "null"}) {
                Files.writeString(CONFIG, broken);
                assertEquals(gson.toJson(new SoundConfig()), gson.toJson(load.invoke(null)));
            }
            Files.delete(CONFIG);
            assertEquals(gson.toJson(new SoundConfig()), gson.toJson(load.invoke(null)));
        } finally {
            ConfigManager.save();
        }
        // The saved file is pretty-printed with enabled as its first field.
        assertTrue(Files.readString(CONFIG).startsWith("{\n  \"enabled\": "));
    }
}
