/*
 * Describes one unit type as a set of components: static fields hold its tuning numbers, config
 * turns them into Stats, and build attaches components made from both to an entity in the
 * EntityManager it is given. Java runs static initializers in textual order, so the fields, config
 * and typeId are all set before the static block registers the card-database entity. Later calls
 * to build, directly or through buildInstance on a CostCalculator reference, add one more entity
 * each.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.SlimeFactory;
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

public class ArcherTemplate implements CostCalculator {

    static int tier = 2;
    public static float ratio = 0.5F;
    /**
     * Computed once from ratio, giving 0.5; assigning ratio afterwards does not update it.
     */
    public static float complement = 1 - ratio;
    static private float attackRange = 300;
    static private float moveSpeed = 50;
    public static float scale = 2.0F;
    /**
     * build reads this field again on every call for Delay2, so a later change reaches new
     * entities but not config.
     */
    public static float effectChance = 0.25F;
    public static float multiplier = 2.0F;

    /**
     * Built during static initialization from the field values at that moment; effectChance *
     * multiplier here is 0.25 * 2.0 = 0.5. Later edits to these statics do not change config.
     */
    public static Stats config = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance * multiplier, 0.5f);

    /**
     * Takes the current value of the shared counter and then increments it, so the id depends on
     * how many increments ran before this class initialized.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // Must stay below config and typeId, because typeId is not a compile-time constant and a
        // build run earlier would register under its default 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager db) {
        int base;
        // This is a reference comparison: only the cardDatabase object itself gets an entity keyed
        // by typeId, and any other manager gets a new id from createEntity.
        if (db == GameProgress.cardDatabase) base = db.registerEntity(typeId);
        else base = db.createEntity();

        Animation animation = GameAssets.frameSprites64At576y66;
        int tileWidth = animation.width;
        int tileHeight = animation.height;

        db.addComponent(base, new Tween(config.health));
        db.addComponent(base, new Physics(config.attackRange, config.cooldown));
        db.addComponent(base, new Range(config.moveSpeed));
        // The x offset is fixed at 0, and tileHeight / 2 is integer division, so an odd height
        // rounds down.
        db.addComponent(base, new Color(SlimeFactory.typeId, 0, tileHeight / 2, config.damage));
        db.addComponent(base, new Delay2(effectChance));
        db.addComponent(base, new Movement().setRotationTime(multiplier));
        db.addComponent(base, new Spawner(tileWidth, tileHeight));
        db.addComponent(base, new Blink());
        db.addComponent(base, new Facing());
        db.addComponent(base, new Unit(GameAssets.shadowTexture, 26.0f, 16.0f, 0.0f));
        db.addComponent(base, new Sprite(animation));
        db.addComponent(base, new Jitter(45f, 0.7F));
        db.addComponent(base, new TextureHolder(GameAssets.sfxSpearThrow));
        db.addComponent(base, new Sprite2(GameAssets.sfxRandomEffect2));
        // tier is read at build time here, while config captured it during class initialization.
        db.addComponent(base, new Upgrade(tier, 3.0F));
        db.addComponent(base, new Flag());
        return base;
    }

    @Override
    public int buildInstance(EntityManager db) {
        // Builds a complete entity in db and returns its id.
        return build(db);
    }
}
