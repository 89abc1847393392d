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
    public static int count = 5;
    public static float fadeRate = 0.6f;
    /**
     * Derived from fadeRate at class load, so 1.0 - 0.6 gives 0.4. Reassigning fadeRate later does
     * not update opacity or config.
     */
    public static float opacity = 1.0f - fadeRate;
    private static float minSpeed = 0.0f;
    private static float maxSpeed = 35.0f;
    public static float scale = 1.0f;
    /**
     * Captures the static values above in textual order, so it has to stay below them. Changing a
     * field afterwards does not change config.
     */
    public static Stats config = new Stats(count, fadeRate, opacity, scale, minSpeed, maxSpeed);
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

    public static int buildSkill(EntityManager inputManager) {
        // Only the shared card database gets the fixed slot id. Any other manager gets a fresh
        // entity on every call.
        int entity = inputManager == GameProgress.cardDatabase?inputManager.registerEntity(slotId):inputManager.createEntity();
        Animation animation = GameAssets.frameSprites64At1280y198;
        int spriteWidth = animation.width;
        int spriteHeight = animation.height;

        //Add components to entity
        inputManager.addComponent(entity, new Tween(config.count));
        inputManager.addComponent(entity, new Physics(config.power, config.factor));
        inputManager.addComponent(entity, new Range(config.threshold));
        inputManager.addComponent(entity, new Counter(config.limit));
        inputManager.addComponent(entity, new Spawner(spriteWidth, spriteHeight));

        inputManager.addComponent(entity, new Blink());
        inputManager.addComponent(entity, new Facing());

        inputManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 39.0f, 8.0f, 0.0f));

        inputManager.addComponent(entity, new Sprite(animation));
        inputManager.addComponent(entity, new Jitter(45f, 0.7f));
        inputManager.addComponent(entity, new TextureHolder(GameAssets.sfxRightHook));
        // Uses the raw static count, not config.count, so the two can drift apart if count is
        // changed after load.
        inputManager.addComponent(entity, new Upgrade(count, 3.0f));

        inputManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int measureCost(EntityManager inputManager) {
        // Building is the whole cost step, so each call adds one more entity to the given manager.
        return buildSkill(inputManager);
    }
}
