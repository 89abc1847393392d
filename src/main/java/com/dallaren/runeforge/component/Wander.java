package com.dallaren.runeforge.component;

/**
 * Turns the entity around whenever wait runs out, then waits 2 plus up to randomWait seconds.
 */
public class Wander implements Component {

    public float wait, randomWait;

    /**
     * wait starts at 0, so the first turn comes at once.
     */
    public Wander(float randomWait) {
        this.randomWait = randomWait;
    }
}
