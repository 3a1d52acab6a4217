// Stand-in for the game's font: every character is 6 units wide.
package net.minecraft.client.gui;

public class Font {
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / 6, 0, text.length()));
    }
}
