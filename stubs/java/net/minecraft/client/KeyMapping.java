// Stand-in for the game's key mapping: each press of its key counts one click until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** The registered mappings, which the game's "key" command presses. */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name;
    public final int key;
    private int clicks;

    /**
     * Unlike the game's constructor, this adds nothing to ALL.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
