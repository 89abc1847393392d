package com.dallaren.runeforge.component;

/**
 * Carries four colour channels for the entity's label, stored as given.
 */
public class Bounds implements Component {

    public float red, green, blue, alpha;

    /**
     * The channels are not clamped, so values outside 0 to 1 pass through unchanged.
     */
    public Bounds(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
