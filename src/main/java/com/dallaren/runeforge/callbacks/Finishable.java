package com.dallaren.runeforge.callbacks;

/**
 * A phase of a battle, stepped once a frame.
 */
public interface Finishable {

    /**
     * The return value tells whether this phase is over after the step.
     */
    boolean isFinished(float delta);
}
