package com.dallaren.runeforge.component;

/**
 * Carries the wave number an entity belongs to.
 */
public class Layer implements Component {

    public int a;
}
