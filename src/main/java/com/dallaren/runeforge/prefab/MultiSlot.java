package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Prototype with two Color entries and a fixed 64 by 128 size, with no skin lookup.
 */
public class MultiSlot implements CostCalculator {
    public static int tier = 6;
    public static float ratio = 50f / 100;
    public static float complement = 1.0f - ratio;
    private static float attackRange = 300f;
    private static float moveSpeed = 50f;
    public static float scale = 1.0f;
    public static float effectChance = 0.33f;
    public static float multiplier = 3f;
    /**
     * The adjust() arguments are effectChance*multiplier = 0.33*3, about 0.99 in float, and 2.
     * Declared after the fields it reads, since static initializers run in source order.
     */
    public static Stats stats = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance*multiplier, 2f);

    /**
     * Id comes from post-incrementing a shared counter, so it depends on class load order.
     */
    public static final int typeId = GameProgress.nextTypeId++;
    static {
        // register the prototype in the card database
        buildEntity(GameProgress.cardDatabase);
    }
    public static int buildEntity(EntityManager pool) {
        int index;
        // Reference check: only the card database registers under typeId; other pools get a new
        // entity.
        if(pool == GameProgress.cardDatabase) {
            index = pool.registerEntity(typeId);
        } else {
            index = pool.createEntity();
        }
        pool.addComponent(index, new Tween(stats.health));
        pool.addComponent(index, new Physics(stats.attackRange, stats.cooldown));
        // Two Color components are added to the same entity, with different types and offsets,
        // both given stats.damage.
        pool.addComponent(index, new Color(com.dallaren.runeforge.prefab.unit.PrimarySpawnFactory.typeId, 32, 128, stats.damage));
        pool.addComponent(index, new Color(com.dallaren.runeforge.factory.enemy.GhostFactory.typeId, 0, 64, stats.damage));
        // The same public effectChance and multiplier statics feed both the stats and these
        // components, so changing them affects both.
        pool.addComponent(index, new Delay2(effectChance));
        pool.addComponent(index, new Movement().setDragTime(multiplier));
        pool.addComponent(index, new Flag());
        pool.addComponent(index, new Spawner(64, 128));
        pool.addComponent(index, new Facing());
        pool.addComponent(index, new Unit(GameAssets.shadowTexture, 78.0f, 32, 11));
        pool.addComponent(index, new Sprite(GameAssets.frameSprites128At0y0));
        return index;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return buildEntity(entities);
    }
}
