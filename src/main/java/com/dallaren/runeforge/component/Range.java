package com.dallaren.runeforge.component;

/**
 * Carries one speed value, stored as given.
 */
public class Range implements Component {

    public float value;

    public Range(float value) {
        this.value = value;
    }
}
