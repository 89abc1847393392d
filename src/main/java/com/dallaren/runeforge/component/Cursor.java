package com.dallaren.runeforge.component;

/**
 * A side's mana: mana grows by one each regen period (regenTime counts it down) up to max;
 * castDelay is the delay before the next cast.
 */
public class Cursor implements Component {

    public int mana, max;
    /**
     * No constructor, so mana, max and both timers all start at 0.
     */
    public float regenTime, castDelay;
}
