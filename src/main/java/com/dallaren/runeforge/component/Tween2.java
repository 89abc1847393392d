package com.dallaren.runeforge.component;

/**
 * Holds a start value and a current value that begin equal; speed stays at its default of 0 in
 * both constructors.
 */
public class Tween2 implements Component {

    public float start, value, speed;
    public int frames;

    /**
     * Leaves frames at 0.
     */
    public Tween2(float Start) {
        this.start = Start;
        this.value = Start;
        this.frames = 0;
    }

    public Tween2(float Start, int Frames) {
        this.start = Start;
        this.value = Start;
        this.frames = Frames;
    }

}
