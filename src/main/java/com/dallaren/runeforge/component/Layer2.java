package com.dallaren.runeforge.component;

/**
 * Carries a single armor value for its entity.
 */
public class Layer2 implements Component {

    public int armor;

    public Layer2(int armor) {
        this.armor = armor;
    }

}
