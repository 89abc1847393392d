package com.dallaren.runeforge.animation;

/**
 * The frame size of an animation cut from a texture, in pixels.
 */
public class TextureAnimation {

    /**
     * Animation sets both from its first frame in its constructor.
     */
    public int width, height;
}
