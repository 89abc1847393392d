package com.dallaren.runeforge.component;

/**
 * Carries the id of the entity that fired this one.
 */
public class Cost implements Component {

    public int owner;

    /**
     * Stores an entity id only; nothing here checks that the entity still exists.
     */
    public Cost(int owner) {
        this.owner = owner;
    }
}
