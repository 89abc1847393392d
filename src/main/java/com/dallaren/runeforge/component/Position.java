package com.dallaren.runeforge.component;

/**
 * Rotation and velocity start at 0.
 */
public class Position implements Component {
    public float x, y, rotation, velocity;

    public Position(float originX, float originY) {
        this.x = originX;
        this.y = originY;
        this.rotation = 0f;
        this.velocity = 0f;
    }
}
