/*
 * Works only on the casting entity. It tints the caster, moves the caster's Tween and Unit into
 * GameProgress.delayedComponents with weight 10 and removes them from the live manager, then
 * places a Golem at the caster's centre when it has a Spawner. The card is registered once in the
 * card database by the static block, and buildInstance reuses the same builder. buildAction
 * depends only on whether the caster carries a Timed component.
 */
package com.dallaren.runeforge.spell2;

import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Spell card that fades the caster, parks its Tween and Unit components in delayedComponents,
 * and spawns a Golem at its centre.
 */
public class StealthSpell implements CostCalculator, TargetChooser {

    public static final int typeId = GameProgress.nextTypeId++;

    public static int buildStealth(EntityManager entities) {
        // Only the card database registers an entity under typeId; other managers get a fresh id.
        int target = entities == GameProgress.cardDatabase ? entities.registerEntity(typeId) : entities.createEntity();
        entities.addComponent(target, new Sprite(GameAssets.frameBlankAt0y0));
        entities.addComponent(target, new Name("Stealth"));
        entities.addComponent(target, new Level(1));
        entities.addComponent(target, new Delay(1, 90f));
        return target;
    }

    static {
        StealthSpell.buildStealth(GameProgress.cardDatabase);
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float x, float y, int casterId, boolean enemy) {
        Tween tween = entities.getComponent(casterId, Tween.class);
        Unit unit = entities.getComponent(casterId, Unit.class);
        // Full RGB with alpha 0.3, added with weight 10, the same weight used for the parked
        // components.
        entities.addComponentWithWeight(casterId, new Color2(1f, 1f, 1f, 0.3f), 10f);
        // Both components are read before they are removed below, so delayedComponents receives
        // the live objects; either may be null if missing.
        GameProgress.delayedComponents.addComponentWithWeight(casterId, tween, 10f);
        GameProgress.delayedComponents.addComponentWithWeight(casterId,unit,10f);
        // Removing these leaves the Spawner in place, so the Golem is still positioned from the
        // caster's current bounds.
        entities.removeComponent(casterId, Tween.class);
        entities.removeComponent(casterId, Unit.class);
        Spawner spawner = entities.getComponent(casterId, Spawner.class);
        if (spawner != null) {
            // Centre example: x 200 with width 64 gives spawnX 232.
            float spawnX = spawner.x + spawner.width / 2;
            float spawnY = spawner.y + spawner.height / 2;
            factory.spawnEntity(spawnX, spawnY, enemy, Golem.typeId);
        }
        // Returns 1 whether or not a Golem was spawned.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        Timed timed = entities.getComponent(casterId, Timed.class);
        // Returns the shared screenSize object when the caster has Timed, otherwise null.
        return timed != null ? GameProgress.screenSize : null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Builds a new Stealth entity in the given manager.
        return StealthSpell.buildStealth(entities);
    }
}
