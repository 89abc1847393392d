package com.dallaren.runeforge.component;

import com.dallaren.runeforge.animation.Animation;

/**
 * A trail drawn from the entity to the target entity, one frame every step pixels.
 */
public class Tile implements Component {

    public Animation animation;
    public int step, target;

    public Tile(Animation animation, int step, int target) {
        this.animation = animation;
        this.step = step;
        // For example, a 100-pixel trail with step 20 draws 5 frames.
        this.target = target;
    }
}
