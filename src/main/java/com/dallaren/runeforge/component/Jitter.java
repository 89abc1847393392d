package com.dallaren.runeforge.component;

/**
 * Wobble: time runs through the period and offset follows a triangle wave of the amplitude.
 */
public class Jitter implements Component {

    public float amplitude, offset, period, time;

    /**
     * offset and time start at 0, so the wave begins from zero.
     */
    public Jitter(float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
    }
}
