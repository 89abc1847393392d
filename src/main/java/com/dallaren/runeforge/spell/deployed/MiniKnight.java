/*
 * Defines the Mini Knight card. Loading the class registers its template in cardDatabase.
 * buildAction always offers the card with a fresh Spawner. pickTarget spawns the
 * WaterSkillBuilder.slotId entity at the side's fixed x and a capped y, then adds a Tween2 to it.
 * buildInstance makes further copies through build.
 */
package com.dallaren.runeforge.spell.deployed;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites256At384y0;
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
import com.dallaren.runeforge.spell.WaterSkillBuilder;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class MiniKnight implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId for cardDatabase or creates a new id in any other manager. It then
     * attaches sprite, name, level 2 and Delay.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites256At384y0;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Mini Knight"));
        entityManager.addComponent(entityId, new Level(2));
        // The Delay mana cost follows WaterSkillBuilder.level.
        entityManager.addComponent(entityId, new Delay(WaterSkillBuilder.level, 35));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // The tap's x is ignored, and only the side picks x: 160 for the player, 1088 for the
        // enemy.
        float xvalue = 160;
        if( enemy ) {
            xvalue = 1088;
        }

        // y is capped from above only, so y 500 becomes 455 and y 100 stays 100.
        y = Math.min(y, 455);

        // The spawned type comes from WaterSkillBuilder.slotId rather than from a typeId in this
        // package.
        int entityId = entityFactory.spawnEntity(xvalue, y, enemy, WaterSkillBuilder.slotId);
        entityManager.addComponent(entityId, new Tween2(0.2f, 1));
        // Returns 1 on every call, whatever the spawn did.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        // There is no condition: a new Spawner from 640, randomSpawnX() and two zeros is returned
        // on every call, so the card is never withheld.
        return new Spawner(640, randomSpawnX(), 0, 0);
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
