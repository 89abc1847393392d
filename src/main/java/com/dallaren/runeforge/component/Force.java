package com.dallaren.runeforge.component;

/**
 * A destination the entity moves to; c removes the entity on arrival.
 */
public class Force implements Component {

    public float x, y;
    public boolean c;

    public Force(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Force(float x, float y, boolean c) {
        this.x = x;
        this.y = y;
        this.c = c;
    }
}
