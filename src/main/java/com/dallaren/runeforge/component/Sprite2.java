package com.dallaren.runeforge.component;

/**
 * Carries one texture reference for its entity.
 */
public class Sprite2 implements com.dallaren.runeforge.component.Component {

    public com.badlogic.gdx.audio.Sound texture;

    public Sprite2(com.badlogic.gdx.audio.Sound t) {
        this.texture = t;
    }

}
