package com.dallaren.runeforge.component;

/**
 * Frame and offsets for drawing; visible and active both start true.
 */
public class Renderable implements Component {

    public int frame;
    public float offsetX, offsetY;
    public boolean visible = true, active = true;

    /**
     * Offsets start at zero.
     */
    public Renderable(int defaultFrame) {
        this.frame = defaultFrame;
        this.offsetX = 0f;
        this.offsetY = 0f;
    }

    public Renderable(int defaultFrame, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frame = defaultFrame;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Renderable setActive(boolean active) {
        this.active = active;
        return this;
    }
}
