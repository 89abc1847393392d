package com.dallaren.runeforge.component;

/**
 * A shadow or base image drawn under the entity, with its size and offsets; offsetY defaults to 0.
 */
public class Unit implements Component {

    public com.badlogic.gdx.graphics.Texture region;
    public float width, height, offsetX, offsetY;

    public Unit(com.badlogic.gdx.graphics.Texture region, float width, float height, float offsetX) {
        this.region = region;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
    }

    public Unit(com.badlogic.gdx.graphics.Texture region, float width, float height, float offsetX, float offsetY) {
        this.region = region;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
