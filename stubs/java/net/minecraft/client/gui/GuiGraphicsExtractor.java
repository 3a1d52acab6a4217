// Stand-in for the game's renderer: prints each text with its position; fills are not printed.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        Minecraft.getInstance().print("text " + x + "," + y + " " + text);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }
}
