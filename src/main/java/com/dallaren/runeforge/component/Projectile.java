package com.dallaren.runeforge.component;

import com.dallaren.runeforge.animation.Animation;

/**
 * A charge overlay: elapsed counts down from duration, and the first frame of the entity's own
 * Sprite is drawn at the given alpha; the animation given is not kept.
 */
public class Projectile implements Component {

    public float duration, elapsed, alpha;

    public Projectile(Animation animation, float duration, float alpha) {
        this.duration = duration;
        this.elapsed = duration;
        this.alpha = alpha;
    }
}
