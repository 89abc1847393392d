/*
 * Defines the Magic Lamp card, which is registered in the card database at class load and rebuilt
 * by create in other managers. buildAction always returns a new zero-size Spawner. pickTarget
 * always spawns one MageTemplate entity on the caster's side and returns 1.
 */
package com.dallaren.runeforge.spell3;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.prefab.MageTemplate;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class MagicLampSpell implements CostCalculator, TargetChooser {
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
        // MageTemplate.tier is read each time create runs, so the database entry built at class
        // load uses the value it holds at that moment.
        Animation frame = GameAssets.frameSprites64At576y132;
        entityManager.addComponent(entityId, new Sprite(frame));
        entityManager.addComponent(entityId, new Name("Magic Lamp"));
        entityManager.addComponent(entityId, new Level(2));
        // The Delay mana cost follows MageTemplate.tier, so it tracks the mage's setting.
        entityManager.addComponent(entityId, new Delay(MageTemplate.tier, 60));
        return entityId;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        // x is fixed at 640 and y comes from GameProgress.randomSpawnX(). The result is never
        // null, unlike the buildAction of the other cards here.
        return new Spawner(640f, GameProgress.randomSpawnX(), 0, 0);
    }

    // Spawns a mage at the owner's side of the field, at the chosen height.
    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // The incoming x is discarded and replaced with 160 for the player or 1088 for the enemy;
        // only y is kept from the chosen point.
        x = 160;
        if (enemy) {
            x = 1088;
        }
        entityFactory.spawnEntity(x, y, enemy, MageTemplate.typeId);
        return 1;
    }
}
