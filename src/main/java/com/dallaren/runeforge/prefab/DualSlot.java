/*
 * Builds a three-entity prototype: a root carrying the stats-driven components and two extra
 * entities that render under it. Static initialization computes Stats at level 15 without shrink,
 * claims the next type id and registers the root in GameProgress.cardDatabase. buildInstance
 * repeats buildEntity for other managers. The root's skin depends on which manager is used, and
 * only the root index is returned, so callers never receive the extras' indices directly.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Circle;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Prototype made of three entities: the root plus two depth-1 entities that point back at it.
 */
public class DualSlot implements CostCalculator {
    static int tier = 10;
    public static float ratio = 50f / 100;
    public static float complement = 1.0f - ratio;
    private static float attackRange =  0f;
    private static float moveSpeed =  100f;
    public static float scale = 0.5f;
    /**
     * tier * 1.5 truncates to 15, so Stats gets level 15 while Upgrade still gets 10. Declared
     * after the fields it reads, since static initializers run in order.
     */
    public static Stats stats = new Stats((int)(tier * 1.5f), ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Post-increment from the shared counter, and it must be set before the static block registers
     * under it.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    static {
        // register the prototype in the card database
        buildEntity(GameProgress.cardDatabase);
    }
    public static int buildEntity(EntityManager pool) {
        int index;
        if(pool == GameProgress.cardDatabase) {
            index = pool.registerEntity(typeId);
        } else {
            index = pool.createEntity();
        }
        Animation skin = GameAssets.frameSprites64At320y264;
        // The card database keeps the first skin, and any other manager swaps in a different
        // animation, so the registered prototype and its copies do not share a root skin.
        if(pool != GameProgress.cardDatabase) {
            skin = GameAssets.frameSprites64At192y264;
        }
        // Scaled by 1.5 and truncated, so a 64 by 64 skin gives 96 by 96, and both extras reuse
        // these sizes.
        int width = (int)(1.5f * skin.width), height = (int) (1.5f * skin.height);
        pool.addComponent(index, new Tween(stats.health));
        pool.addComponent(index, new Physics(stats.attackRange, stats.cooldown));
        pool.addComponent(index, new Range(stats.moveSpeed));
        // Counter takes stats.damage where the other prototypes use a Color component.
        pool.addComponent(index, new Counter(stats.damage));
        pool.addComponent(index, new Spawner(width, height));
        pool.addComponent(index, new Blink());
        pool.addComponent(index, new Facing());
        pool.addComponent(index, new Unit(GameAssets.shadowTexture, 39.0f, 8, 0));
        pool.addComponent(index, new Sprite(skin));
        pool.addComponent(index, new Jitter(45f, 0.7f));
        pool.addComponent(index, new Circle(0.9f));
        pool.addComponent(index, new TextureHolder(GameAssets.sfxRightHook));
        pool.addComponent(index, new Movement().setDuration(1f));

        // Extras always come from createEntity, even in the card database, so only the root is
        // registered under typeId.
        int firstExtra = pool.createEntity();
        pool.addComponent(firstExtra, new Sprite(GameAssets.frameSprites64At256y264));
        pool.addComponent(firstExtra, new Spawner(width, height).withDepth(1));
        // Each extra entity has the root as its parent and is drawn below it.
        pool.addComponent(firstExtra, new Renderable(index).setAboveParent(false));
        pool.addComponent(firstExtra, new Fade(90f));

        int secondExtra = pool.createEntity();
        pool.addComponent(secondExtra, new Sprite(GameAssets.frameSprites64At256y264));
        pool.addComponent(secondExtra, new Spawner(width, height).withDepth(1));
        pool.addComponent(secondExtra, new Renderable(index).setAboveParent(false));
        // Differs from the first extra only by the Fade angle of 180.
        pool.addComponent(secondExtra, new Fade(90f).setAngle(180f));

        // Upgrade and Flag go on the root only after both extras have been created.
        pool.addComponent(index, new Upgrade(tier, 3f));
        pool.addComponent(index, new Flag());
        return index;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Returns only the root index, while the two extras are created in the same manager
        // alongside it.
        return buildEntity(entities);
    }
}
