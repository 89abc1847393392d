package com.dallaren.runeforge.component;

/**
 * Health: current starts at max. above and below choose where the health bar is drawn.
 */
public class Tween implements Component {

    public int current, max;
    /**
     * above defaults to true and below to false; start() sets below without clearing above.
     */
    public boolean above = true, below;

    /**
     * Starts at full health.
     */
    public Tween(int max) {
        this.current = max;
        this.max = max;
    }

    public Tween(int max, boolean above) {
        this.current = max;
        this.max = max;
        this.above = above;
    }

    /**
     * Moves the bar to the bottom; returns this so the call can be chained right after
     * construction.
     */
    public Tween start() {
        this.below = true;
        return this;
    }
}
