package com.dallaren.runeforge.component;

/**
 * Carries one gravity strength, stored as given.
 */
public class Gravity implements Component {

    public float strength;

    public Gravity(float strength) {
        this.strength = strength;
    }
}
