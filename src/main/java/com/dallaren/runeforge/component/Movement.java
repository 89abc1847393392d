package com.dallaren.runeforge.component;

/**
 * Every field starts at 0, so a value that is not set through a setter stays 0.
 */
public class Movement implements Component {

    public float scale, speed, originX, originY, angle, radius, duration;

    public Movement() {
        this.speed = 0f;
        this.originX = 0f;
        this.originY = 0f;
        this.scale = 0f;
        this.angle = 0f;
        this.radius = 0f;
        this.duration = 0f;
    }

    /**
     * Each setter returns this so several can be chained on one new instance.
     */
    public Movement setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public Movement setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public Movement setOriginY(float originY) {
        this.originY = originY;
        return this;
    }

    public Movement setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public Movement setOriginX(float originX) {
        this.originX = originX;
        return this;
    }

    public Movement setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Returns Component, not Movement, so this call has to come last in a setter chain.
     */
    public Component setDuration(float duration) {
        this.duration = duration;
        return this;
    }
}
