package com.dallaren.runeforge.component;

/**
 * A push: moves the entity's x towards targetX at speed for duration seconds; the y given is not
 * kept.
 */
public class Collider implements Component {

    public float targetX, speed, duration;

    /**
     * Mind the order: duration comes before speed here, unlike in the field declaration.
     */
    public Collider(float targetX, float targetY, float duration, float speed) {
        this.targetX = targetX;
        this.duration = duration;
        this.speed = speed;
    }
}
