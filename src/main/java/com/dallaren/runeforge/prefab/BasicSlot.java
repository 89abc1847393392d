/*
 * Builds one unit prototype by adding a fixed set of components to an entity. Class initialization
 * sets the tuning statics, derives the shrunk Stats, takes the next type id and registers a
 * prototype in GameProgress.cardDatabase. buildInstance later makes copies in other managers
 * through the same buildEntity. Each copy reads health, range, speed, cooldown and damage from the
 * shared stats at build time.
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

public class BasicSlot implements CostCalculator {
    static int tier = 3;
    public static float ratio = 50f / 100;
    public static float complement = 1.0f - ratio;
    private static float attackRange = 400f;
    private static float moveSpeed = 50f;
    public static float scale = 3f / 2f;
    /**
     * Field order matters: stats reads tier, ratio, complement, scale, attackRange and
     * moveSpeed, and static initializers run top to bottom, so moving it above them would pass
     * zeros.
     */
    public static Stats stats = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).shrink();

    /**
     * Post-increment takes the counter's current value, so ids follow class-initialization order.
     * This line must come before the static block, or registration would see typeId as 0.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // register the prototype in the card database
        buildEntity(GameProgress.cardDatabase);
    }
    public static int buildEntity(EntityManager pool) {
        int index;
        // Reference comparison: only the card-database instance registers under typeId, and any
        // other manager gets a plain new entity.
        if(pool == GameProgress.cardDatabase) {
            index = pool.registerEntity(typeId);
        } else {
            index = pool.createEntity();
        }
        Animation skin = GameAssets.frameSprites64At256y0;
        // Integer division below: a 64 by 64 skin gives offsets 32 and 21.
        int width = skin.width, height = skin.height;
        pool.addComponent(index, new Tween(stats.health));
        pool.addComponent(index, new Physics(stats.attackRange, stats.cooldown));
        pool.addComponent(index, new Range(stats.moveSpeed));
        // Reading ArcherFactory.typeId initializes that class first if it is not yet initialized.
        pool.addComponent(index, new Color(com.dallaren.runeforge.factory.enemy.ArcherFactory.typeId, width/2, height/3, stats.damage));
        pool.addComponent(index, new Spawner(width, height));
        pool.addComponent(index, new Blink());
        pool.addComponent(index, new Facing());
        pool.addComponent(index, new Unit(GameAssets.shadowTexture, 39.0f, 16, 0));
        pool.addComponent(index, new Sprite(skin));
        pool.addComponent(index, new Jitter(22.5f, 0.7f));
        pool.addComponent(index, new TextureHolder(GameAssets.sfxSpearThrow));
        pool.addComponent(index, new Sprite2(GameAssets.sfxRandomEffect2));
        // Reuses the raw tier of 3, not stats.health.
        pool.addComponent(index, new Upgrade(tier, 3f));
        pool.addComponent(index, new Flag());
        return index;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Passing GameProgress.cardDatabase here takes the registration branch instead of creating
        // a plain entity.
        return buildEntity(entities);
    }
}
