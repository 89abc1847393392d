package com.dallaren.runeforge.entity.rune;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;

/**
 * Legendary rune granted once the last mission is won (BattleResultState). Its template is a card
 * with a sprite, a size and an Upgrade, so it is shown, spawned and counted as a rune.
 */
public class BottomlessChasm implements CostCalculator {
    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this rune's template entity when the class is loaded
    static {
        // Runs once at class load, after typeId is assigned above, since static initialisers run
        // in text order.
        BottomlessChasm.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // New or Existing Entity
        int entityId;
        // Only the shared card database registers under typeId; any other manager gets a fresh
        // entity.
        if (entityManager == GameProgress.cardDatabase) entityId = entityManager.registerEntity(typeId);
        else entityId = entityManager.createEntity();

        // Its width and height also size the Spawner below.
        Animation animation = GameAssets.frameSprites64At1024y0;

        entityManager.addComponent(entityId, new Spawner(animation.width, animation.height));
        entityManager.addComponent(entityId, new Sprite(animation));
        // Level 10, the highest any rune has (DualSlot, the other rune no random draw gives).
        entityManager.addComponent(entityId, new Upgrade(10, 3f));
        return entityId;
    }

    @Override
    public int buildInstance(EntityManager cardEntityManager) {
        // On the card database this rebuilds the template under typeId, replacing its components
        // in place.
        return build(cardEntityManager);
    }
}
