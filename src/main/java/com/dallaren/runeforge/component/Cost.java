package com.dallaren.runeforge.component;

/**
 * Carries the id of the entity that fired this one.
 */
public class Cost implements Component {

    public int a;

    public Cost(int a) {
        this.a = a;
    }
}
