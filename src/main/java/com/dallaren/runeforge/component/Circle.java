package com.dallaren.runeforge.component;

/**
 * Breathing: b and d run through the periods a and c; scale and ratio are the width and height
 * factors computed from them.
 */
public class Circle implements Component {

    public float a, b, c, d, scale, ratio;

    /**
     * Both periods get the given value.
     */
    public Circle(float period) {
        this.a = period;
        this.c = period;
    }
}
