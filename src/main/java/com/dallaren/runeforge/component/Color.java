package com.dallaren.runeforge.component;

/**
 * A ranged attack: fires an entity of type typeId from offsetX, offsetY of the shooter, carrying
 * amount damage.
 */
public class Color implements Component {

    public int typeId, amount;
    public float offsetX, offsetY;

    /**
     * Damage comes last in the arguments, after the two offsets, unlike in the field order.
     */
    public Color(int typeId, float offsetX, float offsetY, int amount) {
        this.typeId = typeId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.amount = amount;
    }
}
