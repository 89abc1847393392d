package com.dallaren.runeforge.component;

import com.dallaren.runeforge.animation.Animation;

/**
 * A charge overlay: elapsed counts down from duration, and the frame is drawn at the given alpha.
 */
public class Projectile implements Component {

    public Animation animation;
    public float duration, elapsed, alpha;

    public Projectile(Animation animation, float duration, float alpha) {
        this.animation = animation;
        this.duration = duration;
        this.elapsed = duration;
        this.alpha = alpha;
    }
}
