package com.dallaren.runeforge.component;

/**
 * to create an infinitely repeating timer, set repeat to 0.
 */
public class Timer implements com.dallaren.runeforge.component.Component {

    public float interval;
    public int repeats;

    public Timer(float interval, int repeats) {
        // A repeat count of 0 is stored as -1. Passing 0 and passing -1 therefore give the same
        // timer.
        this.repeats = repeats == 0 ? -1 : repeats;
        this.interval = interval;
    }
}
