/*
 * Describes one unit type as components: static tuning fields feed an adjusted Stats held in
 * config, and build attaches components made from config, the fields and one animation to an
 * entity. The static initializers run in order, so config and typeId exist before the static block
 * registers the entity in GameProgress.cardDatabase. Further calls to build or buildInstance add
 * one entity to whichever EntityManager is passed in.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.ImpFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Movement;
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

public class KnightTemplate implements CostCalculator {

    static int tier = 4;
    public static float ratio = 0.5F;
    /**
     * Set once to 1 - 0.5 = 0.5, and does not follow later changes to ratio.
     */
    public static float complement = 1 - ratio;
    static private float attackRange = 400;
    static private float moveSpeed = 50;
    public static float scale = 0.5F;
    public static float effectChance = 0.5F;
    public static float multiplier = 3.0F;

    /**
     * effectChance * multiplier = 0.5 * 3.0 = 1.5, applied once at class initialization.
     */
    public static Stats config = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance * multiplier, 0.1f);

    /**
     * Post-increment: this class keeps the counter's value from before the increment, and the next
     * template to initialize gets the one after it.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // Must follow config and typeId, because build reads both of them.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager db) {
        int base;
        // Reference equality, so only the card database registers under typeId, and every other
        // manager allocates with createEntity.
        if (db == GameProgress.cardDatabase) base = db.registerEntity(typeId);
        else base = db.createEntity();

        Animation animation = GameAssets.frameSprites64At192y198;
        int tileWidth = animation.width;
        int tileHeight = animation.height;

        db.addComponent(base, new Tween(config.health));
        db.addComponent(base, new Physics(config.attackRange, config.cooldown));
        db.addComponent(base, new Range(config.moveSpeed));
        // x offset 0 and y offset tileHeight / 2, truncated by integer division.
        db.addComponent(base, new Color(ImpFactory.typeId, 0, tileHeight / 2, config.damage));
        // Receives effectChance (0.5) alone, while config received the product 1.5.
        db.addComponent(base, new Delay2(effectChance));
        // multiplier (3.0) is read when build runs, so later changes to it affect only entities
        // built afterwards.
        db.addComponent(base, new Movement().setRadiusTime(multiplier));
        db.addComponent(base, new Spawner(tileWidth, tileHeight));
        db.addComponent(base, new Blink());
        db.addComponent(base, new Facing());
        db.addComponent(base, new Unit(GameAssets.shadowTexture, 26.0f, 16.0f, 0.0f));
        db.addComponent(base, new Sprite(animation));
        db.addComponent(base, new Jitter(45f, 0.7F));
        // Gets the full frame height, not the halved value that Color gets.
        db.addComponent(base, new Position(animation.height, 0.5f));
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
