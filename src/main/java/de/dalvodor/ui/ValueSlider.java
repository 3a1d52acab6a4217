/*
 * Slider that maps its 0 to 1 position linearly onto a min to max range, shows the mapped value
 * and passes it to a callback on each user move.
 */
package de.dalvodor.ui;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

final class ValueSlider extends AbstractSliderButton {
    private final String label;
    private final double min;
    private final double max;
    private final DoubleConsumer consumer;

    ValueSlider(int x, int y, int width, String label, double min, double max, double initial, DoubleConsumer consumer) {
        // Example: pitch range 0.1 to 4 with initial 1 gives position 0.9 / 3.9 ≈ 0.23.
        super(x, y, width, 20, Component.empty(), (initial - min) / (max - min));
        this.label = label;
        this.min = min;
        this.max = max;
        this.consumer = consumer;
        updateMessage();
    }

    private double actual() { return min + value * (max - min); }
    /**
     * Clamped to the slider range and never calls the consumer, so code can set values without
     * writing them back.
     */
    void setActual(double actual) { this.value = Math.clamp((actual - min) / (max - min), 0, 1); updateMessage(); }
    @Override protected void updateMessage() {
        // Volume shows as a percentage, e.g. 2.5 as "250%"; other labels show two decimals.
        String displayed = label.equals("Volume")
                ? Math.round(actual() * 100) + "%"
                : String.format("%.2f", actual());
        setMessage(Component.literal(label + ": " + displayed));
    }
    @Override protected void applyValue() { consumer.accept(actual()); updateMessage(); }
}
