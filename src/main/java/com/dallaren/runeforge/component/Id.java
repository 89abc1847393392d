package com.dallaren.runeforge.component;

/**
 * Carries one id, stored as given.
 */
public class Id implements Component {

    public int id;

    public Id(int id) {
        this.id = id;
    }
}
