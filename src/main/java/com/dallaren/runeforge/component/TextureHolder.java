package com.dallaren.runeforge.component;

/**
 * Carries one sound for its entity.
 */
public class TextureHolder implements Component {

    public com.badlogic.gdx.audio.Sound sound;

    public TextureHolder(com.badlogic.gdx.audio.Sound sound) {
        this.sound = sound;
    }

}
