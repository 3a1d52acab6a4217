// Stand-in for the game's key constants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_RSHIFT = 344;

    private InputConstants() {
    }

    public enum Type {
        /**
         * The game's enum also has SCANCODE and MOUSE; only KEYSYM exists here.
         */
        KEYSYM
    }
}
