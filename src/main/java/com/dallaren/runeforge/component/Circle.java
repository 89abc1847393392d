package com.dallaren.runeforge.component;

/**
 * Breathing: scaleTime and ratioTime run through scalePeriod and ratioPeriod; scale and ratio are
 * the width and height factors computed from them.
 */
public class Circle implements Component {

    public float scalePeriod, scaleTime, ratioPeriod, ratioTime, scale, ratio;

    /**
     * Both periods get the given value.
     */
    public Circle(float period) {
        // Both times start at 0, so with equal periods the two cycles begin in step.
        this.scalePeriod = period;
        this.ratioPeriod = period;
    }
}
