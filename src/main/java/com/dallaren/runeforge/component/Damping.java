package com.dallaren.runeforge.component;

/**
 * The factor always starts at 0.5, whatever the strength.
 */
public class Damping implements Component {

    public float strength, factor;

    public Damping(float strength) {
        this.strength = strength;
        this.factor = .5f;
    }

}
