package com.dallaren.runeforge.component;

/**
 * A card's mana cost a and the seconds b before the AI may play it again.
 */
public class Delay implements Component {

    public int a;
    public float b;

    public Delay(int a, float b) {
        this.a = a;
        this.b = b;
    }
}
