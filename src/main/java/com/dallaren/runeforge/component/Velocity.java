package com.dallaren.runeforge.component;

/**
 * Flicker: lasts duration seconds, and enabled switches every interval seconds.
 */
public class Velocity implements Component {

    public float duration, interval;
    /**
     * Starts false, so the first interval begins in the off state.
     */
    public boolean enabled;

    public Velocity(float duration, float interval) {
        this.duration = duration;
        this.interval = interval;
    }
}
