package com.dallaren.runeforge.component;

/**
 * Carries the seconds left, counted down to 0.
 */
public class Radius implements Component {

    public float a;

    public Radius(float a) {
        this.a = a;
    }
}
