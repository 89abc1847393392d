package com.dallaren.runeforge.component;

/**
 * Turns the entity around whenever a runs out, then waits 2 plus up to b seconds.
 */
public class Wander implements Component {

    public float a, b;

    public Wander(float b) {
        this.b = b;
    }
}
