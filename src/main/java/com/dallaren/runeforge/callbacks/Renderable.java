package com.dallaren.runeforge.callbacks;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;

/**
 * A stage's wave logic: its background texture, its music, and a step once a frame.
 */
public interface Renderable {

    Texture getTexture();

    void advance(float delta);

    Music getMusic();
}
