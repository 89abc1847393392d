package com.dallaren.runeforge.component;

/**
 * Carries one level, stored as given.
 */
public class Level implements Component {

    public int value;

    /**
     * No range check; any int, including a negative one, is accepted.
     */
    public Level(int value) {
        this.value = value;
    }
}
