package com.dallaren.runeforge.component;

/**
 * Carries a single layer index for its entity.
 */
public class Layer2 implements Component {

    public int index;

    public Layer2(int index) {
        this.index = index;
    }

}
