/*
 * Defines the Flame Tower card. Loading the class registers its template in cardDatabase.
 * buildAction offers the card only when canPlaceWave allows it for the side. pickTarget spawns a
 * MultiSlot entity at a fixed x for the caster's side and a capped y, then gives that entity a
 * Tween2. buildInstance builds further copies through build.
 */
package com.dallaren.runeforge.spell.deployed;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites128At0y0;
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
import com.dallaren.runeforge.prefab.MultiSlot;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class FlameTower implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId in cardDatabase or creates a plain entity in any other manager, then
     * attaches the card's components. Its Level is 2.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites128At0y0;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Flame Tower"));
        entityManager.addComponent(entityId, new Level(2));
        // The Delay mana cost is one less than MultiSlot.tier.
        entityManager.addComponent(entityId, new Delay(MultiSlot.tier-1, 60));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // x is 160 for the player's side and 1088 for the enemy side.
        float xvalue = 160;
        if( enemy ) {
            xvalue = 1088;
        }

        // y is capped at 455 and has no lower bound: a tap at y 600 spawns at 455, while y 300 is
        // kept.
        y = Math.min(y, 455);

        int entityId = entityFactory.spawnEntity(xvalue, y, enemy, MultiSlot.typeId);
        // The Tween2 goes on the spawned MultiSlot entity, not on the card or the caster.
        entityManager.addComponent(entityId, new Tween2(0.2f, 1));

        // Returns 1 whatever the spawn produced, and the new entity id is not passed back.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        // The Spawner is built anew from 640 and randomSpawnX(), with both remaining values 0.
        // Null is returned when canPlaceWave says no.
        return battleSystem.canPlaceWave(enemy) ? new Spawner(640, randomSpawnX(), 0, 0) : null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
