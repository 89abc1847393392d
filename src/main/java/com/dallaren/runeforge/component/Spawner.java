package com.dallaren.runeforge.component;

/**
 * Position and size of an entity; depth orders drawing and picking (lower is on top).
 */
public class Spawner implements Component {

    public float x, y;
    /**
     * Size is in whole units; the default depth 0 is drawn above any positive depth.
     */
    public int width, height, depth;

    /**
     * At 0, 0 with depth 0.
     */
    public Spawner(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Depth stays 0 here; use withDepth or the five-argument form to change it.
     */
    public Spawner(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Spawner(float x, float y, int width, int height, int depth) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Spawner withDepth(int depth) {
        this.depth = depth;
        return this;
    }
}
