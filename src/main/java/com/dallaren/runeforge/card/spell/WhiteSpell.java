package com.dallaren.runeforge.card.spell;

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
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;
import com.dallaren.runeforge.callbacks.CostCalculator;

/**
 * Template for a card type whose stats come from the static defaults below; build fills either the
 * shared card database or another entity manager.
 */
public class WhiteSpell implements CostCalculator {
    // Default Properties
    public static int sides = 7;
    public static float speed = 0.6f;
    /**
     * Derived from speed, so changing speed also changes drag: 1.0 - 0.6 gives about 0.4.
     */
    public static float drag = 1.0f - WhiteSpell.speed;
    private static float minValue = 0f, maxValue = 35f;
    public static float friction = 1.0f;
    /**
     * Built once at class load from the fields above; later edits to those fields do not reach
     * this Stats object.
     */
    public static Stats stats = new Stats(sides, speed, drag, friction, minValue, maxValue);

    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        // Runs after typeId and stats are set, because static initializers run in textual order
        // and build reads both.
        WhiteSpell.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager cardInfo) {
        // New or Existing Entity
        int entityId;
        // Only the shared card database registers under typeId; any other manager gets a fresh
        // entity.
        if (cardInfo == GameProgress.cardDatabase) entityId = cardInfo.registerEntity(typeId);
        else entityId = cardInfo.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites64At1984y198;
        int width = animation.width;
        int height = animation.height;

        cardInfo.addComponent(entityId, new Tween(stats.count));
        cardInfo.addComponent(entityId, new Physics(stats.power, stats.factor));
        cardInfo.addComponent(entityId, new Range(stats.threshold));
        cardInfo.addComponent(entityId, new Counter(stats.limit));

        cardInfo.addComponent(entityId, new Spawner(width, height));
        cardInfo.addComponent(entityId, new Blink());
        cardInfo.addComponent(entityId, new Facing());
        cardInfo.addComponent(entityId, new Unit(GameAssets.shadowTexture, 39f,
                32 * 0.25f, 0));
        cardInfo.addComponent(entityId, new Sprite(animation));
        cardInfo.addComponent(entityId, new Jitter(45f, 0.7f));
        cardInfo.addComponent(entityId, new TextureHolder(GameAssets.sfxRightHook));
        // Passes sides, 7, as the level argument.
        cardInfo.addComponent(entityId, new Upgrade(sides, 3f));
        cardInfo.addComponent(entityId, new Flag());
        return entityId;
    }

    /**
     * Returns the new entity id rather than a cost, and every call adds a new entity to the given
     * manager.
     */
    @Override
    public int measureCost(EntityManager cardEntityManager) {
        return build(cardEntityManager);
    }
}
