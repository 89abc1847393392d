package com.dallaren.runeforge.component;

/**
 * Spinning: offset is the angle in degrees, turned by b degrees a second.
 */
public class Fade implements Component {

    public float offset, b;

    /**
     * The angle starts at 0.
     */
    public Fade(float b) {
        this.b = b;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Fade setOffset(float offset) {
        this.offset = offset;
        return this;
    }
}
