/*
 * Defines the Cauldron card. pickTarget spawns one StaticSlot entity at a fixed x that depends on
 * the side, using the cast point's y. buildAction offers a cast point only when the battle reports
 * that a wave can be placed. Both the static block and buildInstance register the card's sprite,
 * name, level and Delay through register.
 */
package com.dallaren.runeforge.c.spells.trap;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.randomSpawnX;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.prefab.StaticSlot;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * A card definition: the static block claims the next id from nextTypeId and registers the card
 * once, when the class is first loaded.
 */
public class CauldronSpell implements CostCalculator, TargetChooser {
    public static final int spellId;

    static {
        spellId = nextTypeId++;
        register(cardDatabase);
    }

    public static int register(EntityManager entities) {
        int entity;

        if (entities == cardDatabase) {
            entity = cardDatabase.registerEntity(spellId);
        } else {
            entity = entities.createEntity();
        }

        Animation art = GameAssets.frameSprites64At384y132;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Cauldron"));
        entities.addComponent(entity, new Level(2));
        entities.addComponent(entity, new Delay(4, 60));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        // x is 1088 for the enemy side and 160 otherwise, the same starting columns Swarm uses.
        // Only y follows the cast point, and startX is ignored.
        float spawnX = enemy ? 1088f : 160f;

        int slot = factory.spawnEntity(spawnX, startY, enemy, StaticSlot.typeId);
        // The slot gets Tween2(0.2f, 1) on top of what the StaticSlot prefab supplies. The method
        // returns 1 for any cast.
        entities.addComponent(slot, new Tween2(0.2f, 1));
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        // The result is a new zero-sized Spawner at x 640 whose y comes from randomSpawnX(), so
        // each call may give a different y. When canPlaceWave is false the result is null.
        return battle.canPlaceWave(enemy)
            ? new Spawner(640f, randomSpawnX(), 0, 0) : null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Builds a copy of the card in the given manager and returns its id.
        return register(entities);
    }
}
