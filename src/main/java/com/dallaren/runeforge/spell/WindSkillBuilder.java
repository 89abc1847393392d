/*
 * Assembles the wind spell entity from static tuning values and returns its id. When the class
 * loads, the fields initialise from top to bottom, config is computed from them once, slotId takes
 * the next value from the shared counter, and the static block then registers the template entity
 * at that slot in the card database. buildSkill reads most stats from config but reads
 * effectChance, multiplier and level directly on every call, so reassigning those after load
 * changes new entities without changing config.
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
 * Same construction as earth, but with level 6, a different animation, and wider Unit values.
 */
public class WindSkillBuilder implements CostCalculator  {
    public static float startScale = 1.0f;
    public static float startOffset = 0;
    static int level = 6;
    public static float ratio = 0.5f;
    /**
     * Fixed at class load: 1.0 - 0.5 gives 0.5. Changing ratio later leaves it unchanged.
     */
    public static float complement = 1.0f - ratio;
    /**
     * Read only when config is built; the entity's Physics and Range read config, not these two
     * fields.
     */
    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    public static float scale = 0.5f;
    /**
     * Used both in the config adjustment at load and in Delay2 on each build, so only the Delay2
     * value follows a later change.
     */
    public static float effectChance = 0.5f;
    public static float multiplier = 3.0f;
    /**
     * adjust receives 0.5 * 3.0 = 1.5. Because of textual order, effectChance and multiplier must
     * be declared above this line.
     */
    public static Stats config = new Stats(level, ratio, complement, scale, attackRange, moveSpeed)
            .adjust(effectChance * multiplier, 0.5f);

    /**
     * Slot comes from incrementing the shared nextTypeId, so it depends on which builder loads
     * first.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // Textual order puts this after slotId and config are assigned. GameProgress.cardDatabase
        // must be non-null here, or the == test passes and registerEntity throws.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager entityManager) {
        // The reference comparison sends only the card database itself to registerEntity(slotId);
        // other managers get createEntity.
        int entity = entityManager == GameProgress.cardDatabase?entityManager.registerEntity(slotId):entityManager.createEntity();
        Animation animation = GameAssets.frameSprites128At64y0;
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

        // Larger than the earth and light values: 54.6 against 36.399998, and -6.0 against -4.0.
        entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 54.6f, 16.0f, -6.0f, -2.0f));

        entityManager.addComponent(entity, new Sprite(animation));
        entityManager.addComponent(entity, new Circle(0.9f));
        entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxBubbling));
        entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));
        // Upgrade reads the raw level, not config.health.
        entityManager.addComponent(entity, new Upgrade(level, 3.0f));

        entityManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Every call creates one more entity in entityManager.
        return buildSkill(entityManager);
    }
}
