/*
 * Describes one unit type as components, like the other templates, but it also creates one extra
 * entity from SkeletonFactory on the first build and sets that entity's Counter damage from
 * config. Static initialization sets the tuning fields, config, cachedId and typeId in that order,
 * and then the static block runs build on GameProgress.cardDatabase. That first build therefore
 * creates the skeleton in the card database. Later build or buildInstance calls on other managers
 * add only the unit entity.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.MageFactory;
import com.dallaren.runeforge.factory.enemy.SkeletonFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Movement;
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

public class MageTemplate implements CostCalculator{

    public static int tier = 6;
    public static float ratio = 0.5F;
    public static float complement = 1 - ratio;
    static private float attackRange = 300;
    static private float moveSpeed = 50;
    public static float scale = 0.5F;
    public static float effectChance = 1.0F;
    public static float multiplier = 1.0F;

    /**
     * effectChance * multiplier is 1.0 * 1.0 = 1.0 here. Evaluated once during class
     * initialization.
     */
    public static Stats config = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance * multiplier, 2.0f);
    /**
     * Holds 0 until the first build stores the skeleton id, and is shared by all managers because
     * it is static. It must be declared above the static block so its initializer runs before
     * build.
     */
    static int cachedId = 0;
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // The first build ever runs here, so the cardDatabase gets the single skeleton entity.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager db) {
        int base;
        // Compares references, so only the card database registers under typeId.
        if (db == GameProgress.cardDatabase) base = db.registerEntity(typeId);
        else base = db.createEntity();

        Animation animation = GameAssets.frameSprites64At192y132;
        int tileWidth = animation.width;
        int tileHeight = animation.height;

        // the shared skeleton entity is created once and reused afterwards
        if (cachedId == 0) {
            cachedId = SkeletonFactory.create(db);
            // Relies on SkeletonFactory.create having added a Counter component; getComponent then
            // hands back the object whose damage is overwritten.
            db.getComponent(cachedId, Counter.class).damage = config.damage;
        }

        db.addComponent(base, new Tween(config.health));
        db.addComponent(base, new Physics(config.attackRange, config.cooldown));
        db.addComponent(base, new Range(config.moveSpeed));
        // Targets MageFactory.typeId, with x offset 0 and y offset tileHeight / 2 from integer
        // division.
        db.addComponent(base, new Color(MageFactory.typeId, 0, tileHeight / 2, config.damage));
        // multiplier is 1.0, matching the factor that config used.
        db.addComponent(base, new Movement().setDragTime(multiplier));
        db.addComponent(base, new Spawner(tileWidth, tileHeight));
        db.addComponent(base, new Blink());
        db.addComponent(base, new Facing());
        db.addComponent(base, new Unit(GameAssets.shadowTexture, 26.0f, 16.0f, -16.0f));
        db.addComponent(base, new Sprite(animation));
        db.addComponent(base, new Particle(16.0f, 1.5f));
        db.addComponent(base, new Jitter(45f, 0.7F));
        db.addComponent(base, new TextureHolder(GameAssets.sfxSpearThrow));
        db.addComponent(base, new Sprite2(GameAssets.sfxRandomEffect2));
        db.addComponent(base, new Upgrade(tier, 3.0F));
        db.addComponent(base, new Flag());
        return base;
    }

    @Override
    public int buildInstance(EntityManager db) {
        return build(db);
    }
}
