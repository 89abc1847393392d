package com.dallaren.runeforge.component;

/**
 * A shadow or base image drawn under the entity, with its size and offsets; offsetY defaults to 0.
 */
public class Unit implements Component {

    /**
     * Fully qualified because Texture in this package is a component with the same name.
     */
    public com.badlogic.gdx.graphics.Texture texture;
    public float width, height, offsetX, offsetY;

    public Unit(com.badlogic.gdx.graphics.Texture texture, float width, float height, float offsetX) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
    }

    /**
     * Parameter order is width, height, offsetX, offsetY, all stored as given.
     */
    public Unit(com.badlogic.gdx.graphics.Texture texture, float width, float height, float offsetX, float offsetY) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
