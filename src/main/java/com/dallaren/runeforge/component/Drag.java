package com.dallaren.runeforge.component;

/**
 * Lasts a seconds and ticks each time b runs out; b starts at the 2-second tick period.
 */
public class Drag implements Component {

    public float a, b = 2;

    public Drag(float a) {
        this.a = a;
    }
}
