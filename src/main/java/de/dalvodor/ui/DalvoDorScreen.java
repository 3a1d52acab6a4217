/*
 * Lets the user browse every registered sound event, filter it, and edit a per-sound volume and
 * pitch factor held in the shared config, with preview, OGG import, export, reset and profile
 * switching. init rebuilds the sorted ID list, derives a two-column layout from the screen size
 * and creates the widgets. The sound list is no widget: extractRenderState draws it and
 * mouseClicked hit-tests it with the same 18-pixel rows and scroll offset. Slider moves reach
 * updateSettings, which writes the config and saves at once, while actions that change
 * replacements call ReplacementPack.rebuildAndReload and show any failure in the status line.
 */
package de.dalvodor.ui;

import de.dalvodor.ConfigManager;
import de.dalvodor.ReplacementPack;
import de.dalvodor.SoundConfig;
import de.dalvodor.SoundExporter;
import de.dalvodor.DalvoDorClient;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class DalvoDorScreen extends Screen {
    /**
     * matchesCategory compares these names as strings; "OTHER" is not handled by name and falls to
     * its default branch.
     */
    private static final String[] CATEGORIES = {"ALL", "ENTITY", "BLOCK", "UI", "AMBIENT", "MUSIC", "ITEM", "OTHER"};

    private final Screen parent;
    private final List<Identifier> allSounds = new ArrayList<>();

    private EditBox search;
    /**
     * allSounds narrowed by search text and category; row indices and scroll point into this list.
     */
    private List<Identifier> filtered = List.of();
    private ValueSlider volume;
    private ValueSlider pitch;
    /**
     * Null until a row is clicked; the actions that need a sound either return or set a hint when
     * it is null.
     */
    private Identifier selected;
    private int categoryIndex;
    /**
     * Index in filtered of the first drawn row; every refresh resets it to 0.
     */
    private int scroll;
    private boolean loop;
    /**
     * Kept so that the sound can be stopped or restarted; null when no preview was started or
     * after stopPreview.
     */
    private SoundInstance preview;
    private String status = "Select a sound";
    /**
     * Set in init and read by mouse handling and drawing, so both agree on where the list and
     * download strip lie.
     */
    private int contentX;
    private int leftWidth;
    private int rightX;
    private int rightWidth;
    private int listTop;
    private int listBottom;

    public DalvoDorScreen(Screen parent) {
        super(Component.literal("Sound Studio"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Cleared first because init runs again on each resize and would otherwise append the
        // registry a second time.
        allSounds.clear();
        BuiltInRegistries.SOUND_EVENT.keySet().forEach(allSounds::add);
        allSounds.sort(Comparator.comparing(Identifier::toString));
        filtered = List.copyOf(allSounds);

        // Example at width 854: contentWidth 822, contentX 16, gap 18, leftWidth 804*46/100 = 369,
        // rightX 403, rightWidth 435.
        int contentWidth = Math.min(width - 32, 920);
        contentX = (width - contentWidth) / 2;
        int gap = contentWidth < 500 ? 8 : 18;
        leftWidth = Math.max(100, (contentWidth - gap) * 46 / 100);
        rightX = contentX + leftWidth + gap;
        rightWidth = Math.max(100, contentWidth - leftWidth - gap);
        // 92 leaves room below the search box (y 36 to 56) and the category button (y 62 to 82).
        listTop = 92;
        listBottom = height - 32;

        search = new EditBox(font, contentX, 36, leftWidth, 20, Component.literal("Search"));
        search.setHint(Component.literal("Search sound IDs…"));
        // Every edit of the text filters the list again and jumps back to the top.
        search.setResponder(text -> refresh());
        addRenderableWidget(search);
        // The new search box is empty, so this applies the chosen category again after a resize.
        refresh();
        addRenderableWidget(Button.builder(Component.literal("Category: " + CATEGORIES[categoryIndex]), b -> {
            // Cycles through the names, wrapping from "OTHER" (index 7) to "ALL" (index 0).
            categoryIndex = (categoryIndex + 1) % CATEGORIES.length;
            b.setMessage(Component.literal("Category: " + CATEGORIES[categoryIndex]));
            refresh();
        }).bounds(contentX, 62, Math.min(170, leftWidth), 20).build());

        // Each slider passes only its own value and null for the other, so updateSettings changes
        // one field.
        volume = new ValueSlider(rightX, 84, rightWidth, "Volume", 0, 10, 1, v -> updateSettings((float) v, null));
        pitch = new ValueSlider(rightX, 110, rightWidth, "Pitch", 0.1, 4, 1, v -> updateSettings(null, (float) v));
        addRenderableWidget(volume);
        addRenderableWidget(pitch);
        // After a resize the sliders show the selected sound again; the status line is kept.
        if (selected != null) { String shown = status; select(selected); status = shown; }

        int smallGap = 6;
        // With rightWidth 435 each third is (435 - 12) / 3 = 141; the last button takes the
        // remainder so the row ends flush.
        int third = (rightWidth - smallGap * 2) / 3;
        addRenderableWidget(Button.builder(Component.literal("▶ Preview"), b -> preview()).bounds(rightX, 140, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Loop: " + (loop ? "ON" : "OFF")), b -> {
            loop = !loop;
            b.setMessage(Component.literal("Loop: " + (loop ? "ON" : "OFF")));
            // Restarts the preview so the new loop flag is used at once.
            preview();
        }).bounds(rightX + third + smallGap, 140, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("■ Stop"), b -> stopPreview()).bounds(rightX + (third + smallGap) * 2, 140, rightWidth - (third + smallGap) * 2, 20).build());

        int half = (rightWidth - smallGap) / 2;
        addRenderableWidget(Button.builder(Component.literal("Import"), b -> importOgg()).bounds(rightX, 172, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("⇩ Download"), b -> {
            if (selected == null) status = "Select a sound first";
            else download(selected);
        }).bounds(rightX + third + smallGap, 172, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Reset"), b -> resetSelected()).bounds(rightX + (third + smallGap) * 2, 172, rightWidth - (third + smallGap) * 2, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save profile"), b -> ConfigManager.saveProfile(ConfigManager.get().activeProfile)).bounds(rightX, 204, half, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Next profile"), b -> nextProfile()).bounds(rightX + half + smallGap, 204, rightWidth - half - smallGap, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Enabled: " + (ConfigManager.get().enabled ? "ON" : "OFF")), b -> {
            // The flag is saved before the rebuild, so a failing reload still keeps the new
            // setting, as the status text says.
            ConfigManager.get().enabled = !ConfigManager.get().enabled;
            ConfigManager.save();
            b.setMessage(Component.literal("Enabled: " + (ConfigManager.get().enabled ? "ON" : "OFF")));
            try {
                ReplacementPack.rebuildAndReload();
                status = ConfigManager.get().enabled ? "Sound Studio enabled" : "Sound Studio disabled";
            } catch (Exception exception) {
                status = "Setting saved, but sounds failed to reload: " + exception.getMessage();
            }
        }).bounds(rightX, height - 28, half, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(rightX + half + smallGap, height - 28, rightWidth - half - smallGap, 20).build());
    }

    private void refresh() {
        // search is still null during the first call from init, so an empty query is used.
        String query = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT);
        String category = CATEGORIES[categoryIndex];
        filtered = allSounds.stream()
                .filter(id -> id.toString().contains(query))
                .filter(id -> !query.isBlank() || matchesCategory(id.getPath(), category)).toList();
        scroll = 0;
    }

    private static boolean matchesCategory(String path, String category) {
        if (category.equals("ALL")) return true;
        boolean entity = path.startsWith("entity.");
        boolean block = path.startsWith("block.");
        boolean ui = path.startsWith("ui.");
        boolean ambient = path.startsWith("ambient.") || path.startsWith("weather.");
        // "music" has no dot, so a path such as "music_disc.x" also counts as MUSIC.
        boolean music = path.startsWith("music") || path.startsWith("record.");
        boolean item = path.startsWith("item.");
        return switch (category) {
            case "ENTITY" -> entity;
            case "BLOCK" -> block;
            case "UI" -> ui;
            case "AMBIENT" -> ambient;
            case "MUSIC" -> music;
            case "ITEM" -> item;
            default -> !entity && !block && !ui && !ambient && !music && !item;
        };
    }

    private void select(Identifier id) {
        selected = id;
        SoundConfig.SoundSettings settings = ConfigManager.get().sounds.get(id.toString());
        // setActual does not call the slider's consumer, so selecting writes nothing; a sound
        // without an entry shows the neutral factor 1.0.
        volume.setActual(settings == null ? 1.0 : settings.volume);
        pitch.setActual(settings == null ? 1.0 : settings.pitch);
        status = settings != null && !settings.replacement.isBlank() ? "Custom OGG active" : "Vanilla sound";
    }

    private void updateSettings(Float newVolume, Float newPitch) {
        if (selected == null) return;
        // Writes into the config entry for the selected ID returned by settings, then saves on
        // every slider move.
        SoundConfig.SoundSettings settings = ConfigManager.get().settings(selected.toString());
        if (newVolume != null) settings.volume = newVolume;
        if (newPitch != null) settings.pitch = newPitch;
        ConfigManager.save();
        // Restarts a preview that is still playing so the new factor can be heard.
        if (preview != null && minecraft != null && minecraft.getSoundManager().isActive(preview)) {
            preview();
        }
    }

    private void preview() {
        if (selected == null || minecraft == null) return;
        // Stopping first keeps at most one preview sound playing.
        stopPreview();
        // Plays at base volume and pitch 1 with no attenuation, relative to the listener at offset
        // 0, so distance does not change loudness; the stored factors are then applied by the
        // engine hooks.
        preview = new SimpleSoundInstance(selected, SoundSource.MASTER, 1.0f, 1.0f,
                RandomSource.create(), loop, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        minecraft.getSoundManager().play(preview);
    }

    private void stopPreview() {
        if (preview != null && minecraft != null) minecraft.getSoundManager().stop(preview);
        // Cleared even when minecraft is null, so a later preview starts fresh.
        preview = null;
    }

    private void importOgg() {
        if (selected == null) { status = "Select a sound first"; return; }
        File file = ReplacementPack.chooseOgg();
        // A null file means no choice was made; the status line stays as it was.
        if (file == null) return;
        try {
            ReplacementPack.importFor(selected.toString(), file.toPath());
            status = "Imported — reloading sounds…";
        } catch (Exception exception) {
            status = "Import failed: " + exception.getMessage();
        }
    }

    private void resetSelected() {
        if (selected == null) return;
        // Removing the entry makes the engine hooks leave this sound at its engine values.
        ConfigManager.get().sounds.remove(selected.toString());
        ConfigManager.save();
        try {
            ReplacementPack.rebuildAndReload();
            status = "Reset and reloaded replacements";
        } catch (Exception exception) {
            status = "Reset saved, but reload failed: " + exception.getMessage();
        }
        // setActual does not trigger updateSettings, so resetting the sliders does not write a new
        // entry.
        volume.setActual(1.0);
        pitch.setActual(1.0);
    }

    private void nextProfile() {
        ArrayList<String> names = new ArrayList<>(ConfigManager.get().profiles.keySet());
        if (names.isEmpty()) return;
        int current = names.indexOf(ConfigManager.get().activeProfile);
        // Wraps to the first name after the last; if the active profile is not in the list,
        // indexOf gives -1 and the first name is chosen.
        String next = names.get((current + 1 + names.size()) % names.size());
        ConfigManager.loadProfile(next);
        try {
            ReplacementPack.rebuildAndReload();
            status = "Loaded profile: " + next;
        } catch (Exception exception) {
            status = "Profile loaded, but replacements failed to reload: " + exception.getMessage();
        }
        // Refreshes the sliders and status from the newly loaded profile.
        if (selected != null) select(selected);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(); double mouseY = event.y();
        int listRight = contentX + leftWidth;
        if (mouseX >= contentX && mouseX <= listRight && mouseY >= listTop && mouseY < listBottom) {
            // The row index is the scroll offset plus the number of whole 18-pixel rows below
            // listTop. The strip below the last whole row draws no row, so it selects none.
            int index = scroll + ((int) mouseY - listTop) / 18;
            // Example at height 480: listBottom 448 gives 356 / 18 = 19 rows; a click at y 440
            // yields row 19 and is rejected.
            if (index >= 0 && index < filtered.size() && index < scroll + Math.max(1, (listBottom - listTop) / 18)) {
                Identifier clicked = filtered.get(index);
                // The rightmost strip of each row is the download button
                if (mouseX >= listRight - 34) download(clicked); else select(clicked);
                return true;
            }
        }
        // Clicks outside the list rows go to the widgets.
        return super.mouseClicked(event, doubleClick);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int visible = Math.max(1, (listBottom - listTop) / 18);
        // Each wheel notch moves three rows; the clamp stops the last page from scrolling past the
        // end, e.g. 1000 sounds with 19 visible rows allow offsets 0 to 981.
        scroll = Math.clamp(scroll - (int) Math.signum(verticalAmount) * 3, 0, Math.max(0, filtered.size() - visible));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The backdrop is filled first; super draws the widgets last so they stay on top.
        context.fill(0, 0, width, height, 0xD0101720);

        context.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);

        int listRight = contentX + leftWidth;
        context.fill(contentX - 3, listTop - 3, listRight + 3, listBottom + 3, 0xB00B1118);
        int visible = Math.max(1, (listBottom - listTop) / 18);
        // Uses the same row height and visible count as mouseClicked and mouseScrolled.
        for (int row = 0; row < visible && scroll + row < filtered.size(); row++) {
            Identifier id = filtered.get(scroll + row);
            int y = listTop + 2 + row * 18;
            if (id.equals(selected)) {
                context.fill(contentX, y - 2, listRight, y + 14, 0xAA287A8A);
            }
            // Text is cut to leftWidth - 44 so it does not run under the download strip.
            context.text(font, font.plainSubstrByWidth(id.toString(), leftWidth - 44), contentX + 5, y, id.equals(selected) ? 0xFFFFFFFF : 0xFFC8D6E5);
            // Hover uses the same 34-pixel strip that mouseClicked treats as the download button.
            boolean downloadHovered = mouseX >= listRight - 34 && mouseX <= listRight
                    && mouseY >= y - 2 && mouseY <= y + 14;
            context.fill(listRight - 31, y - 2, listRight - 2, y + 14,
                    downloadHovered ? 0xCC287A8A : 0x99304452);
            context.centeredText(font, Component.literal("⇩"), listRight - 16, y,
                    downloadHovered ? 0xFFFFFFFF : 0xFF5DE1E6);
        }

        if (filtered.isEmpty()) context.centeredText(font, Component.literal("No matching sounds"), contentX + leftWidth / 2, listTop + 12, 0xFFFF8B8B);
        String selectedText = selected == null ? "No sound selected" : selected.toString();
        context.text(font, font.plainSubstrByWidth(selectedText, rightWidth), rightX, 44, 0xFF5DE1E6);
        context.text(font, font.plainSubstrByWidth(status, rightWidth), rightX, 59, 0xFFAAB7C4);
        // Mirrors the rule in refresh: search text overrides the category.
        String filterInfo = search != null && !search.getValue().isBlank() ? "searching all categories" : "category filter active";
        context.text(font, filtered.size() + " / " + allSounds.size() + " sounds · " + filterInfo,
                contentX, height - 14, 0xFF8FA3B8);
        context.text(font, "Profile: " + ConfigManager.get().activeProfile, rightX, 230, 0xFFAAB7C4);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    /**
     * Stops the preview first so a looping sound does not keep playing after the screen closes.
     */
    @Override public void onClose() { stopPreview(); Minecraft.getInstance().setScreenAndShow(parent); }

    private void download(Identifier id) {
        try {
            Path saved = SoundExporter.export(id);
            // Selects the exported sound so the sliders and status match it, then replaces the
            // status with the file name.
            select(id);
            status = "Downloaded to Downloads: " + saved.getFileName();
            DalvoDorClient.LOGGER.info("Exported {} to {}", id, saved);
        } catch (Exception exception) {
            status = "Download failed: " + exception.getMessage();
            DalvoDorClient.LOGGER.error("Could not export sound {}", id, exception);
        }
    }
}
