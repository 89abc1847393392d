package com.dallaren.runeforge.component;

/**
 * Four card type ids, each with its own wait in seconds, starting at 0.
 */
public class Inventory implements Component {

    public int[] items;
    public float[] waits;

    public Inventory(int first, int second, int third, int fourth) {
        this.items = new int[] { first, second, third, fourth };
        // There are always four waits, parallel to items: index i of each describes one card.
        this.waits = new float[4];
    }
}
