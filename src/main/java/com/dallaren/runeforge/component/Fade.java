package com.dallaren.runeforge.component;

/**
 * Spinning: angle is in degrees, turned by speed degrees a second.
 */
public class Fade implements Component {

    /**
     * Degrees; nothing in this class wraps angle back into the 0 to 360 range.
     */
    public float angle, speed;

    /**
     * The angle starts at 0.
     */
    public Fade(float speed) {
        this.speed = speed;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Fade setAngle(float angle) {
        this.angle = angle;
        return this;
    }
}
