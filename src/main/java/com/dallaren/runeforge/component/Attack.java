package com.dallaren.runeforge.component;

/**
 * A spell gem tile of the player's hero: the spell card type it holds, its mana cost, and its
 * cooldown, which counts down and is reset to cooldownMax when the spell is cast.
 */
public class Attack implements Component {

    public int kind, cost;
    /**
     * Both start at 0; nothing here sets cooldownMax, so callers must.
     */
    public float cooldown, cooldownMax;
}
