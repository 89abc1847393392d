package com.dallaren.runeforge.component;

/**
 * Carries the seconds left, counted down to 0.
 */
public class Speed implements Component {

    public float a;

    public Speed(float a) {
        this.a = a;
    }
}
