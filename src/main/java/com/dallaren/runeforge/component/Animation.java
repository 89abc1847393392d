package com.dallaren.runeforge.component;

/**
 * An area blast when the entity is destroyed: radius a and damage b; c is passed on to the
 * damage as its gesture flag and starts false.
 */
public class Animation implements Component {

    public float a;
    public int b;
    public boolean c;

    public Animation(float a, int b) {
        this.a = a;
        this.b = b;
    }
}
