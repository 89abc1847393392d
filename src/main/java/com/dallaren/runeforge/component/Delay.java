package com.dallaren.runeforge.component;

/**
 * A card's mana cost and the seconds (cooldown) before the AI may play it again.
 */
public class Delay implements Component {

    public int cost;
    public float cooldown;

    /**
     * Stored unchecked; a negative cost or cooldown passes through as given.
     */
    public Delay(int cost, float cooldown) {
        this.cost = cost;
        this.cooldown = cooldown;
    }
}
