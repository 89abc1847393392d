/*
 * Builds a tier 5 unit prototype with unshrunk Stats at scale 0.20, range 200 and speed 75, a
 * Color tied to BatFactory's type id and a skin enlarged by 1.3. Class initialization computes
 * Stats, claims the next type id and then registers the prototype in GameProgress.cardDatabase.
 * buildInstance makes further copies in other managers using the same method. The public stats
 * object is read on each build, so changing its fields affects later copies.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

public class LargeSlot implements CostCalculator {
    static int tier = 5;
    public static float ratio = 50f / 100;
    public static float complement = 1.0f - ratio;
    private static float attackRange = 200f;
    private static float moveSpeed = 75f;
    public static float scale = 0.20f;
    public static Stats stats = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Post-increment, and it must stay above the static block so the prototype is registered with
     * the assigned id rather than 0.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // register the prototype in the card database
        buildEntity(GameProgress.cardDatabase);
    }
    public static int buildEntity(EntityManager pool) {
        int index;
        // Reference check: only the card database registers under typeId, and others get
        // createEntity.
        if(pool == GameProgress.cardDatabase) {
            index = pool.registerEntity(typeId);
        } else {
            index = pool.createEntity();
        }
        Animation skin = GameAssets.frameSprites64At704y132;
        // Scaled by 1.3 and truncated, so 64 gives 83, from 83.2.
        int width = (int)(1.3f * skin.width), height = (int) (1.3f * skin.height);
        pool.addComponent(index, new Tween(stats.health));
        pool.addComponent(index, new Physics(stats.attackRange, stats.cooldown));
        pool.addComponent(index, new Range(stats.moveSpeed));
        // Integer offsets from the scaled size, so 83 by 83 gives 41 and 27.
        pool.addComponent(index, new Color(com.dallaren.runeforge.factory.enemy.BatFactory.typeId, width/2, height/3, stats.damage));
        pool.addComponent(index, new Spawner(width, height));
        pool.addComponent(index, new Blink());
        pool.addComponent(index, new Facing());
        pool.addComponent(index, new Unit(GameAssets.shadowTexture, 26.0f, 16, 0));
        pool.addComponent(index, new Sprite(skin));
        pool.addComponent(index, new Jitter(45f, 0.7f));
        pool.addComponent(index, new TextureHolder(GameAssets.sfxMp5Firing));
        pool.addComponent(index, new Sprite2(GameAssets.sfxRandomEffect2));
        // Uses the raw tier of 5, not stats.health.
        pool.addComponent(index, new Upgrade(tier, 3f));
        pool.addComponent(index, new Flag());
        return index;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Returns the index of the entity created in the given manager.
        return buildEntity(entities);
    }
}
