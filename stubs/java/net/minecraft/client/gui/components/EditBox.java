// Stand-in for the game's text field: the typed text replaces its value and its responder runs.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder = text -> { };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /**
     * Keeps the whole text, unlike the game's field, which cuts it to a default maximum of 32
     * characters.
     */
    public void setValue(String value) {
        this.value = value;
        responder.accept(value);
    }

    @Override
    protected String shown() {
        return value.isEmpty() ? hint.getString() : value;
    }
}
