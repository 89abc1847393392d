/*
 * Defines one spell card type by attaching a fixed set of components, built from static stats, to
 * a single entity. Loading the class takes a type id from the shared GameProgress counter. It then
 * registers a template entity under that id in the card database. Each later buildInstance call
 * adds the same components to a new entity in the manager it is given.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.animation.TextureAnimation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Same layout as ShadowSpell with the highest level; stats used without halving.
 */
public class DarkSpell implements CostCalculator {

    /**
     * Read twice: once into settings at class load, and again by Upgrade on every build. A later
     * change therefore reaches Upgrade but not settings.
     */
    static int level = 7;
    public static float ratio = .65f;
    /**
     * With ratio .65 this is about .35. It is computed once, so reassigning ratio afterwards
     * leaves it stale.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 62.5f;
    public static float scale = .7f;

    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Takes the counter's current value and then increments it, so the number depends on which
     * spell class loads first.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Must stay below slot. A static block placed above it would read slot as its default 0
        // and register the template there.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // The test compares references, so only the card database object itself gets the fixed
        // slot id; any other manager gets a newly created id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At1024y198;
        int sizeX = anim.width;
        int sizeY = anim.height;

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Takes the animation height, like the Spawner size above, so swapping anim changes both.
        entities.addComponent(id, new Position(anim.height, .5f));
        entities.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
        entities.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
        entities.addComponent(id, new Upgrade(level, 3f));
        entities.addComponent(id, new Flag());
        return id;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return build(entities);
    }
}
