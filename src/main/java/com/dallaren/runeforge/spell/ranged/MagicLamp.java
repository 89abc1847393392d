/*
 * Defines the Magic Lamp card. Loading the class registers its template in cardDatabase.
 * buildAction always offers the card with a new Spawner. pickTarget spawns the
 * FireSkillBuilder.slotId entity at the side's fixed x and the tap's y. buildInstance makes copies
 * through build.
 */
package com.dallaren.runeforge.spell.ranged;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites64At1280y198;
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
import com.dallaren.runeforge.spell.FireSkillBuilder;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class MagicLamp implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId for cardDatabase or creates a new id elsewhere. It then attaches
     * sprite, name, level 2 and a Delay whose second value is 55.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites64At1280y198;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Magic Lamp"));
        entityManager.addComponent(entityId, new Level(2));
        // The Delay mana cost follows FireSkillBuilder.level.
        entityManager.addComponent(entityId, new Delay(FireSkillBuilder.level, 55));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // x is 160 for the player's side and 1088 for the enemy side. The tap's x is ignored
        // and y is used unclamped.
        float xvalue = 160;
        if( enemy ) {
            xvalue = 1088;
        }

        // Unlike Flame Tower and Snake Basket, this card adds no Tween2 to the spawned entity, and
        // the entity's id is discarded.
        entityFactory.spawnEntity(xvalue, y, enemy, FireSkillBuilder.slotId);
        // Returns 1 on every call.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        // The Spawner is built anew on each call from 640, randomSpawnX() and two zeros. There is
        // no condition, so the result is never null.
        return new Spawner(640, randomSpawnX(), 0, 0);
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
