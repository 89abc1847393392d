package com.dallaren.runeforge.component;

/**
 * An area blast when the entity is destroyed: radius and damage; hitsHeroes lets it damage heroes
 * (Player) too and starts false.
 */
public class Animation implements Component {

    public float radius;
    public int damage;
    /**
     * No constructor sets it, so a new blast spares heroes until it is switched on.
     */
    public boolean hitsHeroes;

    public Animation(float radius, int damage) {
        this.radius = radius;
        this.damage = damage;
    }
}
