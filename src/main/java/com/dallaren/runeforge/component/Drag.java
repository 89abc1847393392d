package com.dallaren.runeforge.component;

/**
 * Lasts duration seconds and ticks each time tick runs out; tick starts at the 2-second period.
 */
public class Drag implements Component {

    /**
     * Only duration comes from the constructor; every instance first ticks after 2 seconds.
     */
    public float duration, tick = 2;

    public Drag(float duration) {
        this.duration = duration;
    }
}
