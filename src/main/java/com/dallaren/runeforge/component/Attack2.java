package com.dallaren.runeforge.component;

/**
 * Carries damage, knockback and range for an attack.
 */
public class Attack2 implements Component {

    public int damage;
    public float knockback, range;

    /**
     * Knockback and range default to 0.
     */
    public Attack2(int damage) {
        this.damage = damage;
        this.knockback = 0f;
        this.range = 0f;
    }

    public Attack2(int damage, float knockback, float range) {
        this.damage = damage;
        this.knockback = knockback;
        this.range = range;
    }

}
