package com.dallaren.runeforge.component;

/**
 * Carries one texture reference for its entity.
 */
public class TextureHolder implements Component {

    public com.badlogic.gdx.audio.Sound texture;

    public TextureHolder(com.badlogic.gdx.audio.Sound t) {
        this.texture = t;
    }

}
