package com.dallaren.runeforge.component;

/**
 * Carries the number of the mana gem an entity shows (lit while the mana reaches it).
 */
public class Layer implements Component {

    /**
     * No constructor, so the gem number starts at 0 until assigned.
     */
    public int number;
}
