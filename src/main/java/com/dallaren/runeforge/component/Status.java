package com.dallaren.runeforge.component;

/**
 * A melee strike: amount damage over a box of width and height, offset offsetX, offsetY from the
 * attacker.
 */
public class Status implements Component {

    public int amount, offsetX, offsetY, width, height;

    /**
     * Integer pixels, in the order amount, offsets, then box size, matching the field order.
     */
    public Status(int amount, int offsetX, int offsetY, int width, int height) {
        this.amount = amount;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }
}
