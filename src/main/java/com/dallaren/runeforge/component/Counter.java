package com.dallaren.runeforge.component;

/**
 * Carries one damage amount, starting at the given value.
 */
public class Counter implements Component {

    public int damage;

    public Counter(int damage) {
        this.damage = damage;
    }

}
