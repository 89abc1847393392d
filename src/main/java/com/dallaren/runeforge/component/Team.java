package com.dallaren.runeforge.component;

/**
 * Carries how many of its shots an entity may have alive at once.
 */
public class Team implements Component {

    public int maxShots;

    /**
     * A value of 0 means the entity may have no shots alive at once.
     */
    public Team(int maxShots) {
        this.maxShots = maxShots;
    }
}
