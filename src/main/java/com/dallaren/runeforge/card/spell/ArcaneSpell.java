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

/**
 * Template for a card type whose stats come from the static defaults below; build fills either the
 * shared card database or another entity manager.
 */
public class ArcaneSpell implements CostCalculator {
    // Default Properties
    public static float startValue = +1, endValue = 0;
    static int level = 4;
    public static float factor = 0.5f;
    /**
     * Derived from factor: 1.0 - 0.5 gives 0.5.
     */
    public static float power = 1.0f - ArcaneSpell.factor;
    private static float minValue = 0, maxValue = 50;
    public static float threshold = 0.5f;
    public static float delaySeconds = 0.5f;
    public static float speed = 3f;
    public static Stats stats = new Stats(level, factor, power, threshold,
            minValue, maxValue).adjust(delaySeconds * speed, 0.5f);

    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        // Must stay after the stats and typeId initializers, since build reads both and static
        // initializers run top to bottom.
        ArcaneSpell.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager cardInfo) {
        // New or Existing Entity
        int entityId;
        // Only the shared card database registers under typeId; any other manager gets a fresh
        // entity.
        if (cardInfo == GameProgress.cardDatabase) entityId = cardInfo.registerEntity(typeId);
        else entityId = cardInfo.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites64At192y0;
        int width = (int)(animation.width * 1f);
        int height = (int)(animation.height * 1f);

        cardInfo.addComponent(entityId, new Tween(stats.count));
        cardInfo.addComponent(entityId, new Physics(stats.power, stats.factor));
        cardInfo.addComponent(entityId, new Range(stats.threshold));
        cardInfo.addComponent(entityId, new Counter(stats.limit));
        cardInfo.addComponent(entityId, new Delay2(delaySeconds));
        // The speed field is passed to setAngle here, not setSpeed.
        cardInfo.addComponent(entityId, new Movement().setAngle(speed));
        cardInfo.addComponent(entityId, new Spawner(width, height));
        cardInfo.addComponent(entityId, new Blink());
        cardInfo.addComponent(entityId, new Facing());
        cardInfo.addComponent(entityId, new Unit(GameAssets.shadowTexture, 39f,
                32 * 0.25f, 0));
        cardInfo.addComponent(entityId, new Sprite(animation));
        cardInfo.addComponent(entityId, new Jitter(45f, 0.7f));
        cardInfo.addComponent(entityId, new TextureHolder(GameAssets.sfxIceHitGround));
        cardInfo.addComponent(entityId, new Sprite2(GameAssets.sfxRandomEffect2));
        cardInfo.addComponent(entityId, new Upgrade(level, 3f));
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
