package com.dallaren.runeforge.component;

/**
 * Carries the seconds left, counted down to 0.
 */
public class Speed implements Component {

    public float timeLeft;

    /**
     * A start of 0 or less means the countdown is already over.
     */
    public Speed(float timeLeft) {
        this.timeLeft = timeLeft;
    }
}
