package com.dallaren.runeforge.component;

/**
 * Swaying: d runs through the period c and offsetX follows a triangle wave scaled by a.
 */
public class Spread implements Component {

    public float a, offsetX, c, d;

    public Spread(float a, float c) {
        this.a = a;
        this.c = c;
    }
}
