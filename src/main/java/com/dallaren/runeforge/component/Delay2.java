package com.dallaren.runeforge.component;

/**
 * Carries a chance from 0 to 1, stored as given.
 */
public class Delay2 implements Component {

    public float chance;

    public Delay2(float chance) {
        this.chance = chance;
    }
}
