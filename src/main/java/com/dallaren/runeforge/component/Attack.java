package com.dallaren.runeforge.component;

/**
 * A card slot in the player's hand: the card type it holds, its mana cost, and its cooldown,
 * which counts down and is reset to cooldownMax when the card is played.
 */
public class Attack implements Component {

    public int kind, cost;
    public float cooldown, cooldownMax;
}
