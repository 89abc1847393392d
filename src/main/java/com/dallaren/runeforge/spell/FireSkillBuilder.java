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
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Builds the entity for one skill. The class's static setup registers it once in the card database
 * under its own slot id, and every later call creates a new entity.
 */
public class FireSkillBuilder implements CostCalculator  {
    public static int level = 5;
    public static float ratio = 0.6f;
    /**
     * Derived from ratio at class load, so 1.0 - 0.6 gives 0.4. Reassigning ratio later does
     * not update complement or config.
     */
    public static float complement = 1.0f - ratio;
    private static float attackRange = 0.0f;
    private static float moveSpeed = 35.0f;
    public static float scale = 1.0f;
    /**
     * Captures the static values above in textual order, so it has to stay below them. Changing a
     * field afterwards does not change config.
     */
    public static Stats config = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);
    /**
     * Takes the current GameProgress.nextTypeId and then advances it, so each builder's slot depends
     * on which class is loaded first.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // Runs during class initialisation, after slotId and config are set. Moving it above them
        // would build with a zero slot and a null config.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager entityManager) {
        // Only the shared card database gets the fixed slot id. Any other manager gets a fresh
        // entity on every call.
        int entity = entityManager == GameProgress.cardDatabase?entityManager.registerEntity(slotId):entityManager.createEntity();
        Animation animation = GameAssets.frameSprites64At1280y198;
        int spriteWidth = animation.width;
        int spriteHeight = animation.height;

        //Add components to entity
        entityManager.addComponent(entity, new Tween(config.health));
        entityManager.addComponent(entity, new Physics(config.attackRange, config.cooldown));
        entityManager.addComponent(entity, new Range(config.moveSpeed));
        entityManager.addComponent(entity, new Counter(config.damage));
        entityManager.addComponent(entity, new Spawner(spriteWidth, spriteHeight));

        entityManager.addComponent(entity, new Blink());
        entityManager.addComponent(entity, new Facing());

        entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 39.0f, 8.0f, 0.0f));

        entityManager.addComponent(entity, new Sprite(animation));
        entityManager.addComponent(entity, new Jitter(45f, 0.7f));
        entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxRightHook));
        // Uses the raw static level, not config.health, so the two can drift apart if level is
        // changed after load.
        entityManager.addComponent(entity, new Upgrade(level, 3.0f));

        entityManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Each call builds the skill, so it adds one more entity to the given manager.
        return buildSkill(entityManager);
    }
}
