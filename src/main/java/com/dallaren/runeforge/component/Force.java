package com.dallaren.runeforge.component;

/**
 * A destination the entity moves to; removeOnArrival removes the entity on arrival.
 */
public class Force implements Component {

    public float x, y;
    public boolean removeOnArrival;

    /**
     * The two-argument form leaves removeOnArrival false, so the entity stays after arriving.
     */
    public Force(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Force(float x, float y, boolean removeOnArrival) {
        this.x = x;
        this.y = y;
        this.removeOnArrival = removeOnArrival;
    }
}
