// Stand-in for one resource of a pack or of the vanilla assets.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    InputStream open() throws IOException;
}
