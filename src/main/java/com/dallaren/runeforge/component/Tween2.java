package com.dallaren.runeforge.component;

/**
 * Holds the time left and the duration, which begin equal; progress stays at its default of 0 in
 * both constructors.
 */
public class Tween2 implements Component {

    public float timeLeft, duration, progress;
    public int frames;

    /**
     * Leaves frames at 0.
     */
    public Tween2(float duration) {
        this.timeLeft = duration;
        this.duration = duration;
        this.frames = 0;
    }

    public Tween2(float duration, int frames) {
        this.timeLeft = duration;
        this.duration = duration;
        this.frames = frames;
    }

}
