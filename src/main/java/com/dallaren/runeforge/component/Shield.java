package com.dallaren.runeforge.component;

/**
 * Shrinking: current counts down from max and the entity is drawn at current/max of its size,
 * never below minScale. With permanent other than 0 the component stays after the time runs out.
 */
public class Shield implements Component {

    public float current, max, minScale;
    public int permanent;

    /**
     * minScale and permanent start at 0, so it may shrink to nothing and is then dropped.
     */
    public Shield(float max) {
        this.current = max;
        this.max = max;
    }
}
