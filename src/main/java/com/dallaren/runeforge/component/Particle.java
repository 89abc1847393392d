package com.dallaren.runeforge.component;

/**
 * Bobbing: d runs through the period c and offsetY follows a triangle wave of height a.
 */
public class Particle implements Component {

    public float a, offsetY, c, d;

    public Particle(float a, float c) {
        this.a = a;
        this.c = c;
    }
}
