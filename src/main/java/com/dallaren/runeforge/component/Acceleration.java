package com.dallaren.runeforge.component;

/**
 * Draw offsets, added to the entity's position and to those of the entities that follow it.
 */
public class Acceleration implements Component {

    /**
     * Both offsets are stored unchecked; any float, including negative, is accepted.
     */
    public float offsetX, offsetY;

    public Acceleration(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
