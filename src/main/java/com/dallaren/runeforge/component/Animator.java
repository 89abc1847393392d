package com.dallaren.runeforge.component;

/**
 * Only its presence on an entity carries meaning; the frame size, frame count and looping
 * given are not kept.
 */
public class Animator implements Component {

    /**
     * The arguments are dropped, so Animators built with different values are equivalent.
     */
    public Animator(int size, int frames, boolean loop) {
    }
}
