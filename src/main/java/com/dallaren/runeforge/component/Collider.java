package com.dallaren.runeforge.component;

/**
 * A push: moves the entity's x towards a at speed c for d seconds; b is the y it was given.
 */
public class Collider implements Component {

    public float a, b, c, d;

    public Collider(float a, float b, float duration, float speed) {
        this.a = a;
        this.b = b;
        this.d = duration;
        this.c = speed;
    }
}
