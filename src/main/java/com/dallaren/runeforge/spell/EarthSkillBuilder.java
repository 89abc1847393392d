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
 * Earth, wind and light share this layout. They differ only in frameCount, the animation, and the
 * Unit values.
 */
public class EarthSkillBuilder implements CostCalculator  {
    public static float startScale = 1.0f;
    public static float startOffset = 0;
    static int frameCount = 4;
    public static float midScale = 0.5f;
    /**
     * Computed once at load, so 1.0 - 0.5 gives 0.5. It does not follow later changes to midScale.
     */
    public static float endScale = 1.0f - midScale;
    private static float minSpeed = 0.0f;
    private static float maxSpeed = 50.0f;
    public static float lift = 0.5f;
    public static float gravity = 0.5f;
    public static float duration = 3.0f;
    /**
     * Passes gravity times duration, here 0.5 * 3.0 = 1.5, to adjust. Both fields must be set
     * before this line runs.
     */
    public static Stats config = new Stats(frameCount, midScale, endScale, lift, minSpeed, maxSpeed)
            .adjust(gravity * duration, 0.5f);

    /**
     * Read and increment of the shared nextTypeId. The slot value follows class-load order.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // Runs at class initialisation. It needs slotId and config assigned above it.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager inputManager) {
        // The card database gets the fixed slotId. Other managers get a fresh entity per call.
        int entity = inputManager == GameProgress.cardDatabase?inputManager.registerEntity(slotId):inputManager.createEntity();
        Animation animation = GameAssets.frameSprites64At1664y66;
        // Scaling by 1.0 and truncating keeps the frame size unchanged.
        int spriteWidth = (int) (animation.width  * 1.0f);
        int spriteHeight = (int) (animation.height * 1.0f);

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

        inputManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 36.399998f, 16.0f, -4.0f, -2.0f));

        inputManager.addComponent(entity, new Sprite(animation));
        inputManager.addComponent(entity, new Circle(0.9f));
        inputManager.addComponent(entity, new TextureHolder(GameAssets.sfxBubbling));
        inputManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));
        // Takes frameCount directly, while the earlier components read from config.
        inputManager.addComponent(entity, new Upgrade(frameCount, 3.0f));

        inputManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int measureCost(EntityManager inputManager) {
        // Each call adds a new entity to the given manager.
        return buildSkill(inputManager);
    }
}
