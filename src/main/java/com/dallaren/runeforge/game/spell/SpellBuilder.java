/*
 * Builds another card type's template, which is registered in GameProgress.cardDatabase when the
 * class loads, and builds copies of it in other managers through buildInstance. Unlike Spell, it
 * uses no Stats object: its component values are literals, and its Spawner is a fixed 32 by 32 box
 * rather than the animation's size.
 */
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

public class SpellBuilder implements CostCalculator {
    // Unique type id
    public static final int typeId = GameProgress.nextTypeId++;

    // Registers this spell's template entity when the class is loaded
    static {
        SpellBuilder.build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // New or Existing Entity
        int entityId;
        // Only the card database itself takes the registerEntity path with this class's typeId;
        // any other manager gets a fresh entity.
        if (entityManager == GameProgress.cardDatabase) entityId = entityManager.registerEntity(typeId);
        else entityId = entityManager.createEntity();

        // Resource Loading
        Animation animation = GameAssets.frameSprites64At320y132;

        entityManager.addComponent(entityId, new Physics(0, 3f));
        entityManager.addComponent(entityId, new Static());

        entityManager.addComponent(entityId, new Movement().setDragTime(5f));
        entityManager.addComponent(entityId, new Spawner(32, 32));
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Jitter(45f, 0.7f));
        return entityId;
    }

    /**
     * Returns the new entity id, and every call adds a new entity.
     */
    @Override
    public int buildInstance(EntityManager cardEntityManager) {
        // EntityFactory.spawnEntity reaches this through GameProgress.cardFactories and then
        // positions the entity's Spawner, which build always adds.
        return build(cardEntityManager);
    }
}
