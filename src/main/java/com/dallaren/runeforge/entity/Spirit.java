/*
 * Builds the spirit card: create attaches sprite, timer, speed and a 128 by 64 spawner with depth
 * 10000 to one entity, and buildInstance forwards to it. Loading the class registers a template in
 * the card database.
 */
package com.dallaren.runeforge.entity;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.progress.GameProgress;

public class Spirit implements CostCalculator {

    public final static int typeId = GameProgress.nextTypeId++;

    public static int create(EntityManager entityManager) {
        // The card database gets registerEntity with typeId; other managers get createEntity.
        int entity = entityManager == GameProgress.cardDatabase ? entityManager.registerEntity(typeId) : entityManager.createEntity();
        Spawner spawner = new Spawner(128, 64);
        spawner.depth = 10000;
        entityManager.addComponent(entity, new Sprite(GameAssets.spiritAnimation));
        // Repeats 0 becomes -1 in the Timer constructor.
        entityManager.addComponent(entity, new Timer(0.3f, 0));
        entityManager.addComponent(entity, new Speed(0.3f));
        entityManager.addComponent(entity, spawner);
        return entity;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }

    static {
        create(GameProgress.cardDatabase);
    }

}
