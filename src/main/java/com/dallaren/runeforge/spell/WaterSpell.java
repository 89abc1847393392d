/*
 * Builds a spell entity from halved stats plus Animation and Jitter components, and registers a
 * template copy in the card database when the class loads. Loading reads slot from the shared
 * GameProgress counter before the static block runs, so the template lands at that id. Each
 * buildInstance call then builds a new entity in the manager passed in.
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
 * Same layout as the other spell classes; only level, scale and the animation differ, so keep
 * edits in step across them.
 */
public class WaterSpell implements CostCalculator {

    /**
     * Matches DarkSpell's level, but here it passes through halve() before reaching the components
     * built from settings.
     */
    static int level = 7;
    public static float ratio = .9f;
    /**
     * About .1 for ratio .9; not recomputed if ratio changes.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 100f;
    /**
     * Reaches only Stats at load; build never reads it.
     */
    public static float scale = 3;

    /**
     * Tween, Physics, Range, Counter and Animation read only this halved object.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).halve();

    /**
     * Takes the counter's current value and increments it, so load order sets the number.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Must follow slot; otherwise registerEntity would see the default 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // Reference comparison: only the card database object gets the slot id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At1152y132;

        int sizeX = anim.width;
        int sizeY = anim.height;

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        // Takes the frame width and the halved damage, the same figure Counter gets.
        entities.addComponent(id, new Animation(anim.width, settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Same arguments as in FireSpell and WindSpell.
        entities.addComponent(id, new Jitter(45f, 0.7f));
        entities.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
        entities.addComponent(id, new Sprite2(GameAssets.sfxBigBomb));
        // Takes the raw level of 7, not the halved settings, so Upgrade and Physics see different
        // values.
        entities.addComponent(id, new Upgrade(level, 3f));
        entities.addComponent(id, new Flag());
        return id;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return build(entities);
    }

}
