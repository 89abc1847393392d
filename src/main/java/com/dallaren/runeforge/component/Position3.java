package com.dallaren.runeforge.component;

/**
 * Carries three values, stored as given.
 */
public class Position3 implements Component {

    public float x, y, z;

    public Position3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
