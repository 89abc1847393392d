package com.dallaren.runeforge.component;

/**
 * Carries one mana cost, stored as given.
 */
public class Id implements Component {

    public int cost;

    /**
     * Stored unchecked; nothing here rejects a zero or negative cost.
     */
    public Id(int cost) {
        this.cost = cost;
    }
}
