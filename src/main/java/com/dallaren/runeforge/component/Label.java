package com.dallaren.runeforge.component;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

/**
 * Text drawn on the entity, centred unless the alignment is changed; the text size is measured
 * once, when created.
 */
public class Label implements Component {

    public BitmapFont font;
    public String text;
    public float offsetX, offsetY, textWidth, textHeight;
    public int alignment = Align.center;
    /**
     * Starts false; no constructor or method in this class sets it.
     */
    public boolean wrapped;

    public Label(BitmapFont font, String text, float offsetX, float offsetY) {
        this.font = font;
        this.text = text;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Measured only here, so changing text or font later leaves textWidth and textHeight
        // stale.
        GlyphLayout layout = new GlyphLayout(font, text);
        this.textWidth = layout.width;
        this.textHeight = layout.height;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public Label align(int alignment) {
        // Does not remeasure; the text size still comes from the constructor.
        this.alignment = alignment;
        return this;
    }
}
