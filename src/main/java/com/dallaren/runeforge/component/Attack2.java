package com.dallaren.runeforge.component;

/**
 * The card type typeId of an entity spawned when this one is destroyed, at offsetX, offsetY from
 * its centre.
 */
public class Attack2 implements Component {

    public int typeId;
    public float offsetX, offsetY;

    /**
     * The offsets default to 0.
     */
    public Attack2(int typeId) {
        this.typeId = typeId;
        this.offsetX = 0f;
        this.offsetY = 0f;
    }

    public Attack2(int typeId, float offsetX, float offsetY) {
        this.typeId = typeId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

}
