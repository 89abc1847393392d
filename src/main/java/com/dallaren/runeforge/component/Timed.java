package com.dallaren.runeforge.component;

/**
 * Marks the entity that last attacked this one, and the distance b it attacked from.
 */
public class Timed implements Component {

    public int target;
    public float b;

    public Timed(int target, float b) {
        this.target = target;
        this.b = b;
    }
}
