// Stand-in for the game's sound manager: the events of the vanilla sounds.json, then of each
// enabled pack's assets/NS/sounds.json; playing goes to the SoundEngine.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(Identifier.fromNamespaceAndPath("minecraft", "sounds/empty.ogg"));
    private final Map<Identifier, WeighedSoundEvents> events = new HashMap<>();
    private final SoundEngine soundEngine = new SoundEngine(this);

    /** The events of the vanilla sounds.json. */
    public static Map<Identifier, WeighedSoundEvents> vanilla() {
        Map<Identifier, WeighedSoundEvents> vanilla = new HashMap<>();
        read(new InputStreamReader(SoundManager.class.getResourceAsStream("/assets/minecraft/sounds.json")), "minecraft", vanilla);
        return vanilla;
    }

    public void reload(List<Path> packs) {
        events.clear();
        events.putAll(vanilla());
        for (Path pack : packs) {
            if (!Files.isDirectory(pack.resolve("assets"))) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(pack.resolve("assets"))) {
                for (Path namespace : namespaces.filter(folder -> Files.isRegularFile(folder.resolve("sounds.json"))).toList()) {
                    try (Reader json = Files.newBufferedReader(namespace.resolve("sounds.json"))) {
                        read(json, namespace.getFileName().toString(), events);
                    }
                }
            } catch (IOException e) {
                // Any read error aborts the whole reload, unlike the game, which logs the bad
                // pack's sounds.json and goes on.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** "replace": true drops the variants read before. */
    private static void read(Reader json, String namespace, Map<Identifier, WeighedSoundEvents> events) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(json).getAsJsonObject().entrySet()) {
            JsonObject definition = entry.getValue().getAsJsonObject();
            WeighedSoundEvents event = events.computeIfAbsent(Identifier.fromNamespaceAndPath(namespace, entry.getKey()), id -> new WeighedSoundEvents());
            if (definition.has("replace") && definition.get("replace").getAsBoolean()) {
                event.sounds.clear();
            }
            for (JsonElement variant : definition.getAsJsonArray("sounds")) {
                // Every name becomes a file path and fields such as type, volume and pitch are
                // ignored, unlike the game, where type event names another sound event.
                Identifier name = Identifier.parse(variant.isJsonObject() ? variant.getAsJsonObject().get("name").getAsString() : variant.getAsString());
                event.sounds.add(new Sound(Identifier.fromNamespaceAndPath(name.getNamespace(), "sounds/" + name.getPath() + ".ogg")));
            }
        }
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return events.get(id);
    }

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public void stop(SoundInstance sound) {
        soundEngine.stop(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return soundEngine.isActive(sound);
    }

    public void tick() {
        soundEngine.tick();
    }
}
