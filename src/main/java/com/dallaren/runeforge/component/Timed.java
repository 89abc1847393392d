package com.dallaren.runeforge.component;

/**
 * Marks the entity that last attacked this one, and the distance it attacked from.
 */
public class Timed implements Component {

    public int target;
    public float distance;

    public Timed(int target, float distance) {
        // Adding a new Timed replaces this one, so only the latest attacker and distance are kept.
        this.target = target;
        this.distance = distance;
    }
}
