package com.dallaren.runeforge.component;

/**
 * Carries how many of its shots an entity may have alive at once.
 */
public class Team implements Component {

    public int a;

    public Team(int a) {
        this.a = a;
    }
}
