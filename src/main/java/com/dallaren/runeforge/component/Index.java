package com.dallaren.runeforge.component;

/**
 * Carries the id of a linked entity.
 */
public class Index implements Component {

    public int a;

    public Index(int a) {
        this.a = a;
    }
}
