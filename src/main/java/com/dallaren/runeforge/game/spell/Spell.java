/*
 * Defines one card type's template and how copies of it are built. Loading the class takes a type
 * id from the shared GameProgress.nextTypeId counter and runs build against
 * GameProgress.cardDatabase, which registers the template there. Later calls to buildInstance with
 * another manager create a fresh entity with the same set of components. Component values come
 * from the static stats object and from GameAssets.
 */
package com.dallaren.runeforge.game.spell;

import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;
import com.dallaren.runeforge.callbacks.CostCalculator;

public class Spell implements CostCalculator {
    // Default Properties
    public static int level = 5;
    public static float ratio = 0.75f;
    /**
     * Derived from ratio, so changing ratio also changes complement: 1.0 - 0.75 gives 0.25.
     */
    public static float complement = 1.0f - Spell.ratio;
    private static float attackRange = 0f, moveSpeed = 150f;
    public static float scale = 0.5f;
    /**
     * Static fields initialise in textual order, so level, ratio, complement, scale, attackRange
     * and moveSpeed already hold their values here. That also means stats is set before the static
     * block below calls build, which reads it.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        // This block comes after typeId and stats in the class, so it runs after both are set.
        // Placed above them, build would see typeId as 0 and stats as null.
        Spell.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // New or Existing Entity
        int entityId;
        // This is a reference comparison. Only the shared card database registers the template
        // under typeId; any other manager, such as a battle world, gets a new entity id.
        if (entityManager == GameProgress.cardDatabase) entityId = entityManager.registerEntity(typeId);
        else entityId = entityManager.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites128At256y0;
        int width = animation.width;
        int height = animation.height;

        entityManager.addComponent(entityId, new Tween(stats.health));
        entityManager.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        entityManager.addComponent(entityId, new Range(stats.moveSpeed));
        entityManager.addComponent(entityId, new Counter(stats.damage));

        // EntityFactory.spawnEntity reads this Spawner to centre the entity by subtracting half of
        // width and height from the spawn point, so the Spawner must be present.
        entityManager.addComponent(entityId, new Spawner(width, height));
        entityManager.addComponent(entityId, new Blink());
        entityManager.addComponent(entityId, new Facing());
        // The third argument is 32 * 0.25f, which is 8f.
        entityManager.addComponent(entityId, new Unit(GameAssets.shadowTexture, 39f,
                32 * 0.25f, 0));
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Jitter(45f, 0.7f));
        entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxRightHook));
        entityManager.addComponent(entityId, new Sprite2(GameAssets.sfxRandomEffect2));
        entityManager.addComponent(entityId, new Flag());
        return entityId;
    }

    /**
     * Returns the new entity id, and every call adds a new entity to the given
     * manager.
     */
    @Override
    public int buildInstance(EntityManager cardEntityManager) {
        return build(cardEntityManager);
    }
}
