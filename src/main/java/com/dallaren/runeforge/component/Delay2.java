package com.dallaren.runeforge.component;

/**
 * Carries a delay in seconds, stored as given.
 */
public class Delay2 implements Component {

    public float seconds;

    public Delay2(float seconds) {
        this.seconds = seconds;
    }
}
