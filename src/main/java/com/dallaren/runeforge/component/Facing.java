package com.dallaren.runeforge.component;

/**
 * Which way the entity looks: direction is 1, or -1 when flipped.
 */
public class Facing implements Component {

    public boolean flipped;
    public int direction = 1;

    public Facing() {
    }

    public Facing(boolean flipped) {
        this.flipped = flipped;
        this.direction = flipped ? -1 : 1;
    }

    /**
     * Any negative value counts as flipped; the value is stored as given, so -2 stays -2.
     */
    public Facing(int direction) {
        this.flipped = direction < 0;
        this.direction = direction;
    }
}
