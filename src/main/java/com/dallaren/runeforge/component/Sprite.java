package com.dallaren.runeforge.component;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.TextureAnimation;

/**
 * The animation drawn for the entity, and the time it is drawn at.
 */
public class Sprite implements Component {

    public Animation animation;
    public float time;

    /**
     * Takes an Animation, also when given under its TextureAnimation type.
     */
    public Sprite(TextureAnimation animation) {
        // time starts at 0; the cast throws ClassCastException if the object is not an Animation.
        this.animation = (Animation) animation;
    }
}
