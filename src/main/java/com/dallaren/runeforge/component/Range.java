package com.dallaren.runeforge.component;

/**
 * Carries one speed, stored as given.
 */
public class Range implements Component {

    public float speed;

    /**
     * Accepts any float, including a zero or negative speed.
     */
    public Range(float speed) {
        this.speed = speed;
    }
}
