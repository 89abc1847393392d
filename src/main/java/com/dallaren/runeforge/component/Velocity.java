package com.dallaren.runeforge.component;

/**
 * Flicker: lasts a seconds, and enabled switches every b seconds.
 */
public class Velocity implements Component {

    public float a, b;
    public boolean enabled;

    public Velocity(float a, float b) {
        this.a = a;
        this.b = b;
    }
}
