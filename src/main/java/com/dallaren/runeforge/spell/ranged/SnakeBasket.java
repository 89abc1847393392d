/*
 * Defines the Snake Basket card. Loading the class registers its template in cardDatabase.
 * buildAction offers the card only when canPlaceWave allows it for the side. pickTarget spawns a
 * MinePrefab entity at the side's fixed x and a capped y, then adds a Tween2 to it. buildInstance
 * makes copies through build.
 */
package com.dallaren.runeforge.spell.ranged;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites64At1216y198;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.randomSpawnX;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.prefab.MinePrefab;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class SnakeBasket implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId for cardDatabase or creates a new id elsewhere. This card has level 2
     * and Delay values 2 and 70.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites64At1216y198;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Snake Basket"));
        entityManager.addComponent(entityId, new Level(2));
        entityManager.addComponent(entityId, new Delay(2, 70));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // x depends only on the side: 160 for the player, 1088 for the enemy.
        float xvalue = 160;
        if( enemy ) {
            xvalue = 1088;
        }

        // Only the upper bound is applied: y 700 becomes 455, while y 200 is kept.
        y = Math.min(y, 455);

        int entityId = entityFactory.spawnEntity(xvalue, y, enemy, MinePrefab.typeId);
        // The Tween2 is added to the spawned mine entity, not to the caster.
        entityManager.addComponent(entityId, new Tween2(0.2f, 1));
        // Returns 1 regardless of what the spawn produced.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Spawner c_spawner = null;
        // When canPlaceWave is false, null is returned and the card is not offered.
        if( battleSystem.canPlaceWave(enemy) ) {
            // randomSpawnX() is called once per offer, so each offer can get a different value.
            c_spawner = new Spawner(640, randomSpawnX(), 0, 0);
        }
        return c_spawner;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
