/*
 * Defines a spell card from halved stats, adding Animation and Jitter to the shared component list
 * on one entity. Class initialisation computes settings, takes a type id from the shared counter,
 * and then builds the template into the card database at that id. buildInstance wraps build so
 * further copies can be made in other managers.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.animation.TextureAnimation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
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
 * Spell with the shared component layout; buildInstance builds a new entity each call and returns
 * its id.
 */
public class WindSpell implements CostCalculator {

    /**
     * Changing this after load reaches Upgrade only; settings keeps the value seen at load.
     */
    static int level = 5;
    public static float ratio = .9f;
    /**
     * About .1 for ratio .9, captured once during class load.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 100f;
    /**
     * Feeds only Stats at load; build does not read it.
     */
    public static float scale = 5;

    /**
     * The halved result is stored, so every component built from settings sees the halved values.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).halve();

    /**
     * Each spell class draws one value from the shared counter, so this id depends on load order.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Placed after slot because static fields and blocks run in written order.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // The card database path reuses the fixed slot; any other manager gets a new id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At1088y132;

        int sizeX = anim.width;
        int sizeY = anim.height;

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        // Takes the frame width and the halved damage figure.
        entities.addComponent(id, new Animation(anim.width, settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        entities.addComponent(id, new Jitter(45f, 0.7f));
        entities.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
        entities.addComponent(id, new Sprite2(GameAssets.sfxBigBomb));
        // Uses raw level of 5 while Physics receives the halved settings value.
        entities.addComponent(id, new Upgrade(level, 3f));
        entities.addComponent(id, new Flag());
        return id;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Given the card database itself, this re-registers the slot instead of creating a new
        // entity.
        return build(entities);
    }
}
