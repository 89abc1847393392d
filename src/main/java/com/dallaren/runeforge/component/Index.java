package com.dallaren.runeforge.component;

/**
 * Carries the id of a linked entity.
 */
public class Index implements Component {

    public int linked;

    /**
     * Stores the id only; the linked entity may have been removed since.
     */
    public Index(int linked) {
        this.linked = linked;
    }
}
