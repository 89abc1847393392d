package com.dallaren.runeforge.component;

/**
 * Only its presence on an entity carries meaning; the three values given are not kept.
 */
public class Position3 implements Component {

    /**
     * All three coordinates are dropped; the class keeps no state.
     */
    public Position3(float x, float y, float z) {
    }
}
