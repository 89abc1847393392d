package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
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

/**
 * Template for one card kind: builds an entity carrying this kind's components, either as the
 * shared database entry or as a fresh instance.
 */
public class WindowFrameWide implements CostCalculator {

    static int level = 1;
    public static float ratio = .5f;
    /**
     * Computed once at class load from the initializer above; changing ratio later at run time
     * does not update complement.
     */
    public static float complement = 1 - ratio;
    private static float attackRange = 0;
    private static float moveSpeed = 100;
    public static float scale = 0.5f;

    /**
     * Built once from the static fields declared above it, so those must stay above this line;
     * later edits to them do not reach stats.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Each loaded template class takes the next value of GameProgress.nextTypeId, so the id depends
     * on class load order.
     */
    public static final int id = GameProgress.nextTypeId ++;

    // Registers this template in the shared database when the class is loaded.
    static {
        // Runs after id and stats are set, since static initializers run in textual order; moving
        // this block above them would register with unset values.
        buildPanel(GameProgress.cardDatabase);
    }

    /**
     * Only the shared card database gets the fixed id; any other manager gets a new entity id, so
     * instances never collide with the template entry.
     */
    public static int buildPanel(EntityManager entityManager) {
        int entityId;
        if (entityManager == GameProgress.cardDatabase)
            entityId = entityManager.registerEntity(id);
        else
            entityId = entityManager.createEntity();

        Animation spriteAnimation = GameAssets.frameSprites64At1728y198;
        int baseWidth = spriteAnimation.width;
        int baseHeight = spriteAnimation.height;

        entityManager.addComponent(entityId, new Tween(stats.health));
        entityManager.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        entityManager.addComponent(entityId, new Range(stats.moveSpeed));
        entityManager.addComponent(entityId, new Counter(stats.damage));
        entityManager.addComponent(entityId, new Spawner(baseWidth, baseHeight));
        entityManager.addComponent(entityId, new Blink());
        entityManager.addComponent(entityId, new Facing());
        entityManager.addComponent(entityId, new Unit(GameAssets.shadowTexture, 39f, 8f, 0f));
        entityManager.addComponent(entityId, new Sprite(spriteAnimation));

        entityManager.addComponent(entityId, new Jitter(45f, 0.7f));
        entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxRightHook));
        entityManager.addComponent(entityId, new Sprite2(GameAssets.sfxRandomEffect2));

        // Upgrade reads the same level that fed stats, so both move together when level
        // changes.
        entityManager.addComponent(entityId, new Upgrade(level, 3f));
        entityManager.addComponent(entityId, new Flag());

        return entityId;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Builds the panel into the given manager, which adds an
        // entity there.
        return buildPanel(entityManager);
    }
}
