// Stand-in for one variant of a sound event; its path is NS:sounds/NAME.ogg.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record Sound(Identifier getPath) {
}
