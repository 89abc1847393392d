/*
 * Builds the boss card: create sizes a spawner from the boss animation and attaches it with
 * sprite, timer, range and speed components, and buildInstance forwards to create. Loading the
 * class registers a template in the card database.
 */
package com.dallaren.runeforge.entity;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.progress.GameProgress;

public class Boss implements CostCalculator {

    public final static int typeId = GameProgress.nextTypeId++;

    public static int create(EntityManager entityManager) {
        // Only the card database registers the entity under typeId; other managers create a plain
        // entity.
        int entity = entityManager == GameProgress.cardDatabase ? entityManager.registerEntity(typeId) : entityManager.createEntity();
        Animation animation = GameAssets.bossAnimation;
        // Width and height come from the animation rather than a fixed 64 by 64.
        Spawner spawner = new Spawner(animation.width, animation.height);
        spawner.depth = -100;
        entityManager.addComponent(entity, new Sprite(animation));
        // Repeats 0 becomes -1 in the Timer constructor.
        entityManager.addComponent(entity, new Timer(0.5f, 0));
        entityManager.addComponent(entity, new Range(150f));
        entityManager.addComponent(entity, new Speed(0f));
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
