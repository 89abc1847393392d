package com.dallaren.runeforge.component;

/**
 * Carries one frame index, starting at 0.
 */
public class AnimationState implements Component {

    /**
     * Public and unbounded; nothing in this class wraps or clamps the index.
     */
    public int frameIndex;
}
