// Stand-in for the game's pack repository: the folders of gameDir/resourcepacks that hold a
// pack.mcmeta, as ids "file/FOLDER", and the enabled ones in the order they were enabled.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private final List<String> available = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    public void reload() {
        // Only the available list is rebuilt, so selected ids stay even when their folder is gone,
        // unlike the game, which drops them.
        available.clear();
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> packs = Files.list(folder)) {
            packs.filter(pack -> Files.isRegularFile(pack.resolve("pack.mcmeta"))).sorted()
                    .forEach(pack -> available.add("file/" + pack.getFileName()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Collection<String> getAvailableIds() {
        return available;
    }

    public boolean addPack(String id) {
        return available.contains(id) && !selected.contains(id) && selected.add(id);
    }

    public List<Path> getSelectedPacks() {
        return selected.stream().map(id -> folder.resolve(id.substring("file/".length()))).toList();
    }
}
