/*
 * Builds the totem card from just a 32 by 32 spawner and a sprite, with no timer, range or speed;
 * buildInstance forwards to create, and loading the class registers a template in the card
 * database.
 */
package com.dallaren.runeforge.entity;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.progress.GameProgress;

public class Totem implements CostCalculator {

    public final static int typeId = GameProgress.nextTypeId++;

    public static int create(EntityManager entityManager) {
        int entity = entityManager == GameProgress.cardDatabase ? entityManager.registerEntity(typeId) : entityManager.createEntity();
        entityManager.addComponent(entity, new Spawner(32, 32));
        entityManager.addComponent(entity, new Sprite(GameAssets.totemAnimation));
        return entity;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }

    static {
        // Runs after typeId is assigned, so registration uses the new id.
        create(GameProgress.cardDatabase);
    }

}
