package com.dallaren.runeforge.component;

/**
 * Time and startTime always get the same value, which time then counts down from.
 */
public class Box implements Component {
    public float time, startTime, speedX, speedY;

    /**
     * speedY starts at 0.
     */
    public Box(float time, float speedX) {
        this.time = time;
        this.startTime = time;
        this.speedX = speedX;
        this.speedY = 0f;
    }

    public Box(float time, float speedX, float speedY) {
        this.time = time;
        this.startTime = time;
        this.speedX = speedX;
        this.speedY = speedY;
    }
}
