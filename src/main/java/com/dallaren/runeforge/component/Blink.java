package com.dallaren.runeforge.component;

/**
 * Turning: targetFlipped is the facing the entity turns to; scale runs between 0 and 0.1 while it turns and
 * squeezes the drawn width.
 */
public class Blink implements Component {

    public boolean targetFlipped;
    /**
     * No constructor, so scale starts at 0 and targetFlipped starts false.
     */
    public float scale;
}
