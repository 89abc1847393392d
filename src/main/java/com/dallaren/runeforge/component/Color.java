package com.dallaren.runeforge.component;

/**
 * A ranged attack: fires an entity of type targetId from offset a, b of the shooter, carrying
 * amount damage.
 */
public class Color implements Component {

    public int targetId, amount;
    public float a, b;

    public Color(int targetId, float a, float b, int amount) {
        this.targetId = targetId;
        this.a = a;
        this.b = b;
        this.amount = amount;
    }
}
