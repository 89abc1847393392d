/*
 * Defines the Shrink card, which is registered in the card database when the class loads and
 * rebuilt by create in other managers. buildAction offers the GameProgress.screenSize Spawner only
 * when the caster carries Timed, and returns null otherwise. pickTarget ignores the chosen point,
 * works on the caster itself, and always returns 1.
 */
package com.dallaren.runeforge.spell3;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.Enemy;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class ShrinkSpell implements CostCalculator, TargetChooser {
    public static final int typeId;

    static {
        typeId = GameProgress.nextTypeId++;
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int entityId;
        if (entityManager == GameProgress.cardDatabase)
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();
        Animation frame = GameAssets.frameBlankAt0y0;
        entityManager.addComponent(entityId, new Sprite(frame));
        entityManager.addComponent(entityId, new Name("Shrink"));
        entityManager.addComponent(entityId, new Level(1));
        entityManager.addComponent(entityId, new Delay(1, 45));
        return entityId;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Timed timed = entityManager.getComponent(casterId, Timed.class);
        if (timed != null) {
            // The object stored in GameProgress.screenSize is returned directly rather than a new
            // Spawner.
            return GameProgress.screenSize;
        }
        return null;
    }

    // Puts timed Shield and Enemy components on the unit and spawns a Golem at its centre.
    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // The shield is built with 0.5 and its minScale is set to 0.2 before it is attached.
        Shield shield = new Shield(0.5f);
        shield.minScale = 0.2f;
        // Both components go onto casterId rather than onto a unit at x, y, and each is passed to
        // addComponentWithWeight with weight 5f.
        entityManager.addComponentWithWeight(casterId, shield, 5f);
        entityManager.addComponentWithWeight(casterId, new Enemy(), 5f);
        Spawner position = entityManager.getComponent(casterId, Spawner.class);
        // If the caster has no Spawner, no Golem spawns, but the Shield and Enemy components stay
        // and 1 is still returned. Otherwise the Golem appears at the caster's centre; for
        // example, x 100 with width 40 gives 120.
        if (position != null) {
            entityFactory.spawnEntity(position.x + position.width / 2, position.y + position.height / 2, enemy, Golem.typeId);
        }
        return 1;
    }
}
