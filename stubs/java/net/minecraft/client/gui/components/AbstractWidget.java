// Stand-in for the game's widget: bounds, a message, a click, and a printed rendering.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    protected String shown() {
        return message.getString();
    }

    /**
     * Hit test on the bounds alone, unlike the game's widget, which also requires it to be active
     * and visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public void render() {
        Minecraft.getInstance().print("[" + shown() + "] " + x + "," + y + " " + width + "x" + height);
    }
}
