package com.dallaren.runeforge.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An extra image drawn on the entity at the given scale.
 */
public class Texture implements Component {

    public TextureRegion region;
    public float scale;

    /**
     * Keeps the given region reference itself, not a copy.
     */
    public Texture(TextureRegion region, float scale) {
        this.region = region;
        this.scale = scale;
    }
}
