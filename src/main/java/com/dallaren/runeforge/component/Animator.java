package com.dallaren.runeforge.component;

/**
 * Frame size, frame count and looping of an animation, stored as given.
 */
public class Animator implements Component {

    public int size, frames;
    public boolean loop;

    public Animator(int size, int frames, boolean loop) {
        this.size = size;
        this.frames = frames;
        this.loop = loop;
    }
}
