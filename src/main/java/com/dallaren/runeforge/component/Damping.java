package com.dallaren.runeforge.component;

/**
 * The tick always starts at 0.5, whatever the duration.
 */
public class Damping implements Component {

    public float duration, tick;

    public Damping(float duration) {
        this.duration = duration;
        this.tick = .5f;
    }

}
