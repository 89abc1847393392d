/*
 * Builds one spell entity by attaching a fixed set of components to an EntityManager, using tuning
 * values kept in static fields. Java initialises the statics in textual order: the numbers first,
 * then config derived from them once, then slotId taken from the shared counter, and last the
 * static block that registers this class's template entity in the card database. buildSkill reads
 * config for most stats but reads effectChance, multiplier and level live on every call, and
 * buildInstance lets the CostCalculator interface run the same construction.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Circle;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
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

/**
 * Earth, wind and light share this layout. They differ only in level, the animation, and the
 * Unit values.
 */
public class EarthSkillBuilder implements CostCalculator  {
    public static float startScale = 1.0f;
    public static float startOffset = 0;
    static int level = 4;
    public static float ratio = 0.5f;
    /**
     * Computed once at load, so 1.0 - 0.5 gives 0.5. It does not follow later changes to ratio.
     */
    public static float complement = 1.0f - ratio;
    /**
     * Private and read only by the config initializer below; buildSkill uses config.attackRange
     * instead, so no entity sees a later change here.
     */
    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    public static float scale = 0.5f;
    /**
     * Read twice: once folded into config at load, and again on each buildSkill call for Delay2,
     * so a later change reaches new Delay2 components but never config.
     */
    public static float effectChance = 0.5f;
    public static float multiplier = 3.0f;
    /**
     * Passes effectChance times multiplier, here 0.5 * 3.0 = 1.5, to adjust. Both fields must be
     * set before this line runs.
     */
    public static Stats config = new Stats(level, ratio, complement, scale, attackRange, moveSpeed)
            .adjust(effectChance * multiplier, 0.5f);

    /**
     * Read and increment of the shared nextTypeId. The slot value follows class-load order.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // Runs after every field above has its value, so slotId and config are ready;
        // GameProgress.cardDatabase must already be non-null, since null would match the
        // comparison in buildSkill and then fail on registerEntity.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager entityManager) {
        // Reference comparison: only the card database instance itself gets the entity at the
        // fixed slotId, and any other manager gets a new id from createEntity.
        int entity = entityManager == GameProgress.cardDatabase?entityManager.registerEntity(slotId):entityManager.createEntity();
        Animation animation = GameAssets.frameSprites64At832y264;
        int spriteWidth = animation.width;
        int spriteHeight = animation.height;

        //Add components to entity
        entityManager.addComponent(entity, new Tween(config.health));
        entityManager.addComponent(entity, new Physics(config.attackRange, config.cooldown));
        entityManager.addComponent(entity, new Range(config.moveSpeed));
        entityManager.addComponent(entity, new Counter(config.damage));
        entityManager.addComponent(entity, new Delay2(effectChance));
        entityManager.addComponent(entity, new Movement().setGravityTime(multiplier));
        entityManager.addComponent(entity, new Spawner(spriteWidth, spriteHeight));

        entityManager.addComponent(entity, new Blink());
        entityManager.addComponent(entity, new Facing());

        // Earth and light pass identical Unit values; wind uses larger ones.
        entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 36.399998f, 16.0f, -4.0f, -2.0f));

        entityManager.addComponent(entity, new Sprite(animation));
        entityManager.addComponent(entity, new Circle(0.9f));
        entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxBubbling));
        entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));
        // Takes level directly, while the earlier components read from config.
        entityManager.addComponent(entity, new Upgrade(level, 3.0f));

        entityManager.addComponent(entity, new Flag());

        return entity;
    }

    /**
     * Passing GameProgress.cardDatabase here takes the registerEntity(slotId) path again instead
     * of createEntity.
     */
    @Override
    public int buildInstance(EntityManager entityManager) {
        return buildSkill(entityManager);
    }
}
