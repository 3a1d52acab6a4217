// Stand-in for the game's resource manager: assets/NS/PATH in the enabled packs, last enabled
// first, then in the vanilla assets.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;

public class ResourceManager {
    private final PackRepository packs;

    public ResourceManager(PackRepository packs) {
        this.packs = packs;
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        for (Path pack : packs.getSelectedPacks().reversed()) {
            Path file = pack.resolve(path);
            if (Files.isRegularFile(file)) {
                return Optional.of(() -> Files.newInputStream(file));
            }
        }
        URL vanilla = ResourceManager.class.getResource("/" + path);
        return vanilla == null ? Optional.empty() : Optional.of(vanilla::openStream);
    }
}
