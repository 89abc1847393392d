package com.dallaren.runeforge.component;

/**
 * Attack state of a unit or projectile: target is an entity id (0 = none), range the attack
 * range (baseRange keeps its base value), cooldown the seconds between attacks and cooldownLeft
 * the time left before the next one. retargets marks a mover that looks for a new target instead
 * of being removed.
 */
public class Physics implements Component {

    public int target;
    public float range, c, cooldown, cooldownLeft, baseRange, g, age;
    /**
     * Defaults to true, so a mover retargets unless this is cleared.
     */
    public boolean retargets = true;

    /**
     * target starts at 0, meaning none, and cooldownLeft starts at 0.
     */
    public Physics(float range, float cooldown) {
        this.range = range;
        // baseRange starts equal to range, and later changes to range leave it untouched.
        this.baseRange = range;
        this.cooldown = cooldown;
    }
}
