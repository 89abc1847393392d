package com.dallaren.runeforge.component;

/**
 * Wobble: d runs through the period c and offset follows a triangle wave of amplitude a.
 */
public class Jitter implements Component {

    public float a, offset, c, d;

    public Jitter(float a, float c) {
        this.a = a;
        this.c = c;
    }
}
