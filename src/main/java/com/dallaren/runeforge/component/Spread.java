package com.dallaren.runeforge.component;

/**
 * Swaying: time runs through the period and offsetX follows a triangle wave scaled by amplitude.
 */
public class Spread implements Component {

    public float amplitude, offsetX, period, time;

    /**
     * offsetX and time start at 0, so swaying begins centred.
     */
    public Spread(float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
    }
}
