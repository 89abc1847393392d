package com.dallaren.runeforge.component;

/**
 * A push: moves the entity's x towards a at speed c for d seconds; the y given is not kept.
 */
public class Collider implements Component {

    public float a, c, d;

    public Collider(float a, float b, float duration, float speed) {
        this.a = a;
        this.d = duration;
        this.c = speed;
    }
}
