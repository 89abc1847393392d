package com.dallaren.runeforge.component;

/**
 * Carries the seconds left, counted down to 0.
 */
public class Mass implements Component {

    /**
     * No constructor, so a new Mass starts with its time already at 0.
     */
    public float timeLeft;
}
