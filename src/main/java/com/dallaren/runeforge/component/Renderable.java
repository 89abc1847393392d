package com.dallaren.runeforge.component;

/**
 * The parent entity and the offsets from it; diesWithParent and aboveParent both start true.
 */
public class Renderable implements Component {

    public int parent;
    public float offsetX, offsetY;
    public boolean diesWithParent = true, aboveParent = true;

    /**
     * Offsets start at zero.
     */
    public Renderable(int parent) {
        this.parent = parent;
        this.offsetX = 0f;
        this.offsetY = 0f;
    }

    public Renderable(int parent, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.parent = parent;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Renderable setAboveParent(boolean aboveParent) {
        this.aboveParent = aboveParent;
        return this;
    }
}
