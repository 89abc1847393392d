package com.dallaren.runeforge.component;

/**
 * Only its presence on an entity carries meaning; the frame size, frame count and looping
 * given are not kept.
 */
public class FrameAnimation implements Component {

    /**
     * The arguments are dropped, so every instance is equivalent whatever was passed.
     */
    public FrameAnimation(int size, int frames, boolean loop) {
    }
}
