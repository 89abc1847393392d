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
 * Same construction as earth, but with six frames, a different animation, and wider Unit values.
 */
public class WindSkillBuilder implements CostCalculator  {
    public static float startScale = 1.0f;
    public static float startOffset = 0;
    static int frameCount = 6;
    public static float midScale = 0.5f;
    /**
     * Fixed at class load: 1.0 - 0.5 gives 0.5. Changing midScale later leaves it unchanged.
     */
    public static float endScale = 1.0f - midScale;
    private static float minSpeed = 0.0f;
    private static float maxSpeed = 50.0f;
    public static float lift = 0.5f;
    public static float gravity = 0.5f;
    public static float duration = 3.0f;
    /**
     * adjust receives 0.5 * 3.0 = 1.5. Because of textual order, gravity and duration must be
     * declared above this line.
     */
    public static Stats config = new Stats(frameCount, midScale, endScale, lift, minSpeed, maxSpeed)
            .adjust(gravity * duration, 0.5f);

    /**
     * Slot comes from incrementing the shared nextTypeId, so it depends on which builder loads
     * first.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // Class initialisation registers the template. slotId and config must already be assigned.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager inputManager) {
        // Only the shared card database uses slotId. Any other manager gets a new entity.
        int entity = inputManager == GameProgress.cardDatabase?inputManager.registerEntity(slotId):inputManager.createEntity();
        Animation animation = GameAssets.frameSprites128At64y0;
        int spriteWidth = animation.width;
        int spriteHeight = animation.height;

        //Add components to entity
        inputManager.addComponent(entity, new Tween(config.count));
        inputManager.addComponent(entity, new Physics(config.power, config.factor));
        inputManager.addComponent(entity, new Range(config.threshold));
        inputManager.addComponent(entity, new Counter(config.limit));
        inputManager.addComponent(entity, new Delay2(gravity));
        inputManager.addComponent(entity, new Movement().setOriginX(duration));
        inputManager.addComponent(entity, new Spawner(spriteWidth, spriteHeight));

        inputManager.addComponent(entity, new Blink());
        inputManager.addComponent(entity, new Facing());

        inputManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 54.6f, 16.0f, -6.0f, -2.0f));

        inputManager.addComponent(entity, new Sprite(animation));
        inputManager.addComponent(entity, new Circle(0.9f));
        inputManager.addComponent(entity, new TextureHolder(GameAssets.sfxBubbling));
        inputManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));
        // Upgrade reads the raw frameCount, not config.count.
        inputManager.addComponent(entity, new Upgrade(frameCount, 3.0f));

        inputManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int measureCost(EntityManager inputManager) {
        // Every call creates one more entity in inputManager.
        return buildSkill(inputManager);
    }
}
