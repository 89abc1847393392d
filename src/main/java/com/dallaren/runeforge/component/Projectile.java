package com.dallaren.runeforge.component;

import com.dallaren.runeforge.animation.Animation;

/**
 * A charge overlay: timeLeft counts down from duration, and the first frame of the entity's own
 * Sprite is drawn at the given alpha; the animation given is not kept.
 */
public class Projectile implements Component {

    public float duration, timeLeft, alpha;

    public Projectile(Animation animation, float duration, float alpha) {
        this.duration = duration;
        // Starts equal to duration, so the overlay begins at full charge and counts down to 0.
        this.timeLeft = duration;
        this.alpha = alpha;
    }
}
