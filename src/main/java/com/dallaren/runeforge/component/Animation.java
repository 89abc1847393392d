package com.dallaren.runeforge.component;

/**
 * An area blast when the entity is destroyed: radius and damage; gesture is passed on to the
 * damage as its gesture flag and starts false.
 */
public class Animation implements Component {

    public float radius;
    public int damage;
    public boolean gesture;

    public Animation(float radius, int damage) {
        this.radius = radius;
        this.damage = damage;
    }
}
