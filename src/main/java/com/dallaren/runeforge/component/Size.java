package com.dallaren.runeforge.component;

/**
 * Carries the width and height factors the entity is drawn with.
 */
public class Size implements Component {

    /**
     * No constructor, so both factors start at 0 until they are set.
     */
    public float scaleX, scaleY;
}
