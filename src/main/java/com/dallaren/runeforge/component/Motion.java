package com.dallaren.runeforge.component;

/**
 * A card in the deck row: the card type, the x it slides to, and whether it has arrived there
 * and may be dragged.
 */
public class Motion implements Component {

    public int cardId;
    public float x;
    /**
     * Starts false, so a new card cannot be dragged until it arrives.
     */
    public boolean movable;
}
