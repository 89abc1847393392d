package com.dallaren.runeforge.component;

/**
 * A melee strike: amount damage over a box of width d and height e, offset b, c from the
 * attacker.
 */
public class Status implements Component {

    public int amount, b, c, d, e;

    public Status(int amount, int b, int c, int d, int e) {
        this.amount = amount;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
