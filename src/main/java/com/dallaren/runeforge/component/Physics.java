package com.dallaren.runeforge.component;

/**
 * Attack state of a unit or projectile: target is an entity id (0 = none), duration the attack
 * range (f keeps its base value), speedFactor the seconds between attacks and e the time left
 * before the next one. gravity marks a mover that looks for a new target instead of being removed.
 */
public class Physics implements Component {

    public int target;
    public float duration, c, speedFactor, e, f, g, i;
    public boolean gravity = true;

    public Physics(float range, float cooldown) {
        this.duration = range;
        this.f = range;
        this.speedFactor = cooldown;
    }
}
