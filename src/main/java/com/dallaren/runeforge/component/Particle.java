package com.dallaren.runeforge.component;

/**
 * Bobbing: time runs through the period and offsetY follows a triangle wave of the height.
 */
public class Particle implements Component {

    public float height, offsetY, period, time;

    /**
     * offsetY and time start at 0, so bobbing begins at zero offset.
     */
    public Particle(float height, float period) {
        this.height = height;
        this.period = period;
    }
}
