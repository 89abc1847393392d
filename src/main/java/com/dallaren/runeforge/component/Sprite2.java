package com.dallaren.runeforge.component;

/**
 * Carries one sound for its entity.
 */
public class Sprite2 implements com.dallaren.runeforge.component.Component {

    public com.badlogic.gdx.audio.Sound sound;

    public Sprite2(com.badlogic.gdx.audio.Sound sound) {
        this.sound = sound;
    }

}
