package com.dallaren.runeforge.component;

/**
 * Carries the seconds left, counted down to 0.
 */
public class Rotation implements Component {

    public float timeLeft;

    /**
     * A zero or negative start means the countdown is already done.
     */
    public Rotation(float timeLeft) {
        this.timeLeft = timeLeft;
    }
}
