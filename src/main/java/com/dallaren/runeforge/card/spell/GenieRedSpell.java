/*
 * Defines a spell card as static tuning fields plus a builder that turns them into an entity with
 * a fixed set of components. Java initializes it in source order: the fields, then stats, then
 * typeId from the shared counter, then the static block, which builds the entry in
 * GameProgress.cardDatabase. Later calls to build or buildInstance create more copies, drawn at
 * one and a half times the frame size.
 */
package com.dallaren.runeforge.card.spell;

import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;
import com.dallaren.runeforge.callbacks.CostCalculator;

public class GenieRedSpell implements CostCalculator {
    // Default Properties
    public static float startValue = +1, endValue = 0;
    /**
     * Read into stats once at class initialization and again into Upgrade on every build.
     */
    static int level = 6;
    public static float ratio = 0.7f;
    /**
     * Derived from ratio: 1.0 - 0.7 gives about 0.3.
     */
    public static float complement = 1.0f - GenieRedSpell.ratio;
    /**
     * These are private and reach entities only through stats.attackRange and stats.moveSpeed.
     */
    private static float attackRange = 0, moveSpeed = 55;
    public static float scale = 0.7f;
    public static float effectChance = 0.5f;
    public static float multiplier = 3f;
    /**
     * The first adjust argument is effectChance times multiplier, 0.5 * 3 = 1.5, so changing
     * either field changes the stats.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale,
            attackRange, moveSpeed).adjust(effectChance * multiplier, 2);

    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        // Needs stats and typeId already set, which is why it follows them; placed earlier, build
        // would read a null stats and a typeId of 0.
        GenieRedSpell.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // New or Existing Entity
        int entityId;
        // The database is recognised by reference identity; any other manager gets a fresh id from
        // createEntity.
        if (entityManager == GameProgress.cardDatabase) entityId = entityManager.registerEntity(typeId);
        else entityId = entityManager.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites64At1344y66;
        // Scales the first-frame size by 1.5 and truncates to int: a 50-pixel frame gives 75,
        // while a 33-pixel frame gives 49.5, stored as 49.
        int width = (int)(animation.width * 1.5f);
        int height = (int)(animation.height * 1.5f);

        entityManager.addComponent(entityId, new Tween(stats.health));
        entityManager.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        entityManager.addComponent(entityId, new Range(stats.moveSpeed));
        entityManager.addComponent(entityId, new Counter(stats.damage));
        entityManager.addComponent(entityId, new Delay2(effectChance));
        // multiplier is passed to setDragTime.
        entityManager.addComponent(entityId, new Movement().setDragTime(multiplier));
        entityManager.addComponent(entityId, new Spawner(width, height));
        entityManager.addComponent(entityId, new Blink());
        entityManager.addComponent(entityId, new Facing());
        // The third argument works out to 32 * 0.25 = 8.
        entityManager.addComponent(entityId, new Unit(GameAssets.shadowTexture, 39f,
                32 * 0.25f, 0));
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Jitter(45f, 0.7f));
        entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxSmallFireball));
        entityManager.addComponent(entityId, new Sprite2(GameAssets.sfxRandomEffect2));
        // Gets the current level, 6, along with a fixed 3.
        entityManager.addComponent(entityId, new Upgrade(level, 3f));
        entityManager.addComponent(entityId, new Flag());
        return entityId;
    }

    /**
     * Returns the new entity id, and every call adds a new entity to the given
     * manager.
     */
    @Override
    public int buildInstance(EntityManager cardEntityManager) {
        // Delegates to build, so passing the card database takes the registerEntity branch.
        return build(cardEntityManager);
    }
}
