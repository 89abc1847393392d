/*
 * Builds a unit type from components in the same way as the other templates, but its Stats come
 * straight from the constructor with no adjust step. During class initialization the fields and
 * config are set first, then typeId is drawn from the shared counter, and then the static block
 * builds the entity registered in GameProgress.cardDatabase. Any other EntityManager passed to
 * build or buildInstance gets a fresh entity with the same components.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.SkeletonFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Particle;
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

public class GolemTemplate implements CostCalculator {

    static int tier = 6;
    public static float ratio = 0.5F;
    public static float complement = 1 - ratio;
    static private float attackRange = 300;
    static private float moveSpeed = 50;
    public static float scale = 0.5F;

    /**
     * Evaluated once from the field values above, so tier 6 and scale 0.5 are fixed into config at
     * class load.
     */
    public static Stats config = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed);

    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // Placed after typeId, so build sees the assigned id rather than the default 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager db) {
        int base;
        // Only this exact cardDatabase instance takes the registerEntity path. An equal but
        // different manager still gets createEntity.
        if (db == GameProgress.cardDatabase) base = db.registerEntity(typeId);
        else base = db.createEntity();

        Animation animation = GameAssets.frameSprites64At128y66;
        int tileWidth = animation.width;
        int tileHeight = animation.height;

        db.addComponent(base, new Tween(config.health));
        db.addComponent(base, new Physics(config.attackRange, config.cooldown));
        db.addComponent(base, new Range(config.moveSpeed));
        // Both offsets use integer division. For example, a frame 64 wide yields 32, and an odd
        // size drops the remainder.
        db.addComponent(base, new Color(SkeletonFactory.typeId, tileWidth / 2, tileHeight / 2, config.damage));
        db.addComponent(base, new Spawner(tileWidth, tileHeight));
        db.addComponent(base, new Blink());
        db.addComponent(base, new Facing());
        db.addComponent(base, new Unit(GameAssets.shadowTexture, 39.0f, 16.0f, -16.0f));
        db.addComponent(base, new Sprite(animation));
        db.addComponent(base, new Particle(16.0f, 1.5f));
        db.addComponent(base, new TextureHolder(GameAssets.sfxLaserBeam));
        db.addComponent(base, new Sprite2(GameAssets.sfxRandomEffect2));
        db.addComponent(base, new Upgrade(tier, 3.0F));
        db.addComponent(base, new Flag());
        return base;
    }

    @Override
    public int buildInstance(EntityManager db) {
        // Calling this with cardDatabase repeats registerEntity(typeId). Any other manager
        // receives a new entity on each call.
        return build(db);
    }
}
