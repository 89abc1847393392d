package com.dallaren.runeforge.component;

/**
 * Carries one duration, stored as given.
 */
public class Gravity implements Component {

    public float duration;

    public Gravity(float duration) {
        this.duration = duration;
    }
}
