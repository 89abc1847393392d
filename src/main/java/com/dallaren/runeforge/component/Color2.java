/*
 * Holds four float colour channels, stored exactly as the constructor receives them.
 */
package com.dallaren.runeforge.component;

public class Color2 implements com.dallaren.runeforge.component.Component {

    public float red, green, blue, alpha;

    public Color2(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

}
