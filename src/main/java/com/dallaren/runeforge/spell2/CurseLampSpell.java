/*
 * Defines the Curse Lamp spell card, registered once in the card database by its static block and
 * rebuilt for other managers by buildInstance. Its Delay takes its first value from
 * CurseLamp.tier. Casting has the factory spawn a CurseLamp entity at a fixed x that depends on
 * the side.
 */
package com.dallaren.runeforge.spell2;

import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.content.spell.CurseLamp;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class CurseLampSpell implements CostCalculator, TargetChooser {

    public static final int typeId = GameProgress.nextTypeId++;

    public static int buildCurseLamp(EntityManager entities) {
        // Only the card database registers an entity under typeId; other managers get a fresh id.
        int target = entities == GameProgress.cardDatabase ? entities.registerEntity(typeId) : entities.createEntity();
        entities.addComponent(target, new Sprite(GameAssets.frameSprites64At1984y198));
        entities.addComponent(target, new Name("Curse Lamp"));
        entities.addComponent(target, new Level(2));
        entities.addComponent(target, new Delay(CurseLamp.tier, 70f));
        return target;
    }

    static {
        CurseLampSpell.buildCurseLamp(GameProgress.cardDatabase);
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float x, float y, int casterId, boolean enemy) {
        // The spawn x ignores the tapped x: 1088 when enemy is true, 160 otherwise; only y is
        // taken from the input.
        float spawnX = enemy ? 1088f : 160f;
        // Spawns with CurseLamp.spawnTypeId, not this class's typeId, so the factory builds the
        // lamp entity type rather than another copy of the card.
        factory.spawnEntity(spawnX,y,enemy,CurseLamp.spawnTypeId);
        // Returns 1 whatever the spawn produced; the spawned id is discarded.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        // Allocates a new Spawner on every call. The first argument is 640, the second is a fresh
        // value from GameProgress.randomSpawnX, and the last two are 0.
        return new Spawner(640f, GameProgress.randomSpawnX(), 0, 0);
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Builds a copy of the card in the given manager and returns its id.
        return CurseLampSpell.buildCurseLamp(entities);
    }
}
