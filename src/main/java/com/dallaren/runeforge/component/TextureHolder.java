package com.dallaren.runeforge.component;

/**
 * Carries one texture reference for its entity.
 */
public class TextureHolder implements Component {

    public com.badlogic.gdx.b.e texture;

    public TextureHolder(com.badlogic.gdx.b.e t) {
        this.texture = t;
    }

}
