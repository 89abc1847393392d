/*
 * Holds an amplitude and period set by the caller, alongside time and offset fields left public
 * for other code.
 */
package com.dallaren.runeforge.component;

/**
 * Time and offset start at 0.
 */
public class Position implements Component {
    public float amplitude, period, time, offset;

    public Position(float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
        this.time = 0f;
        this.offset = 0f;
    }
}
