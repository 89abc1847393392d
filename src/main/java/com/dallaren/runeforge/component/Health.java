package com.dallaren.runeforge.component;

/**
 * Carries the card type id the entity was built from.
 */
public class Health implements Component {

    /**
     * No constructor sets it, so it stays 0 until assigned.
     */
    public int cardId;
}
