package com.dallaren.runeforge.game.spell;

import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Static;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.callbacks.CostCalculator;

/**
 * Template with no Stats; every value it passes to its components is fixed in build.
 */
public class SpellBuilder implements CostCalculator {
    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        SpellBuilder.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager cardInfo) {
        // New or Existing Entity
        int entityId;
        // Only the shared card database registers under typeId; any other manager gets a fresh
        // entity.
        if (cardInfo == GameProgress.cardDatabase) entityId = cardInfo.registerEntity(typeId);
        else entityId = cardInfo.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites64At320y132;

        cardInfo.addComponent(entityId, new Physics(0, 3f));
        cardInfo.addComponent(entityId, new Static());

        cardInfo.addComponent(entityId, new Movement().setSpeed(5f));
        // Spawner size is fixed at 32 by 32 and does not follow the animation size.
        cardInfo.addComponent(entityId, new Spawner(32, 32));
        cardInfo.addComponent(entityId, new Sprite(animation));
        cardInfo.addComponent(entityId, new Jitter(45f, 0.7f));
        return entityId;
    }

    /**
     * Returns the new entity id rather than a cost, and every call adds a new entity.
     */
    @Override
    public int measureCost(EntityManager cardEntityManager) {
        return build(cardEntityManager);
    }
}
