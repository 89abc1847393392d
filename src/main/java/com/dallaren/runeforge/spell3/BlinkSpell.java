/*
 * Defines the Blink spell card. When the class loads, it takes the next type id and registers the
 * card's template in the card database. create builds the same Sprite, Name, Level and Delay
 * components in any entity manager. buildAction scans the battle for an eligible unit's Spawner
 * and returns it, or null if none fits. pickTarget acts on the opposing unit under the given
 * point: it leaves an afterimage entity at the unit's old spot, moves the unit beside the entity
 * its Physics targets, and returns 1 when it acted or 0 when it did not.
 */
package com.dallaren.runeforge.spell3;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class BlinkSpell implements CostCalculator, TargetChooser {
    public static final int typeId;

    static {
        // The value depends on how many classes drew from GameProgress.nextTypeId before this one,
        // so it follows class-load order. It must be set before create runs on the next line,
        // because create registers the entity under typeId.
        typeId = GameProgress.nextTypeId++;
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int entityId;
        // Only the card database registers the entity under the fixed typeId; any other manager
        // gets a fresh id from createEntity.
        if (entityManager == GameProgress.cardDatabase)
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();
        Animation frame = GameAssets.frameBlankAt0y0;
        entityManager.addComponent(entityId, new Sprite(frame));
        entityManager.addComponent(entityId, new Name("Blink"));
        entityManager.addComponent(entityId, new Level(4));
        entityManager.addComponent(entityId, new Delay(1, 25));
        return entityId;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Builds a copy of the card in the given manager and returns its id.
        return create(entityManager);
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Spawner spawner = null;
        // Returns null without scanning when battleSystem reports that no wave can be placed for
        // this side.
        if (battleSystem.canPlaceWave(enemy)) {
            for (int unitId : entityManager.getEntityIds(Tween.class)) {
                // Only entities carrying Tween are examined. Units with Visible are skipped when
                // casting for the enemy, units with Tag are skipped when casting for the player,
                // and any unit with Player is skipped on either side.
                if (enemy && entityManager.getComponent(unitId, Visible.class) != null ||
                        !enemy && entityManager.getComponent(unitId, Tag.class) != null ||
                        entityManager.getComponent(unitId, Player.class) != null)
                    continue;
                Spawner position = entityManager.getComponent(unitId, Spawner.class);
                // Takes the first unit past x = 640 whose target is 0. Which unit that is depends
                // on the iteration order of the id set.
                if (position != null && position.x > 640f) {
                    Physics physics = entityManager.getComponent(unitId, Physics.class);
                    if (physics != null && physics.target == 0) {
                        spawner = position;
                        break;
                    }
                }
            }
        }
        return spawner;
    }

    // Leaves a fading afterimage of the target and moves the target beside the unit it is anchored to.
    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // Searches the side opposite the caster. A miss gives id 0, which the check below rejects,
        // as it does a unit carrying Player.
        int otherId = battleSystem.findUnitAt(x, y, !enemy);
        Player player = entityManager.getComponent(otherId, Player.class);
        if (otherId != 0 && player == null) {
            Spawner position = entityManager.getComponent(otherId, Spawner.class);
            // The trail is created before the target is moved, so its new Spawner copies the old
            // position and the afterimage stays where the unit was.
            int trailId = entityManager.createEntity();
            Sprite sprite = entityManager.getComponent(otherId, Sprite.class);
            // If the target has no Sprite, the trail entity is still created but gets no
            // components.
            if (sprite != null) {
                entityManager.addComponent(trailId, sprite);
                entityManager.addComponent(trailId, new Spawner(position.x, position.y, position.width, position.height));
                entityManager.addComponent(trailId, new Speed(1));
                Facing facing = entityManager.getComponent(otherId, Facing.class);
                if (facing != null)
                    entityManager.addComponent(trailId, new Facing(facing.direction));
                entityManager.addComponent(trailId, new Timer(0.3f, 0));
                entityManager.addComponent(trailId, new Color2(0, 0, 0, 0.25f));
            }
            Physics physics = entityManager.getComponent(otherId, Physics.class);
            if (physics != null) {
                Spawner anchorPosition = entityManager.getComponent(physics.target, Spawner.class);
                if (anchorPosition != null) {
                    // For the player, the target's right edge is placed against the anchor's left
                    // edge: anchor x 500 with target width 40 gives x 460. For the enemy, its left
                    // edge is placed against the anchor's right edge: anchor x 500 with anchor
                    // width 60 gives x 560. In both cases y is copied from the anchor.
                    if (!enemy)
                        position.x = anchorPosition.x - position.width;
                    else
                        position.x = anchorPosition.x + anchorPosition.width;
                    position.y = anchorPosition.y;
                }
            }
            // The sound plays at the tapped x, not at the new position. 1 is returned even when
            // the target had no Physics or anchor and so did not move.
            battleSystem.playSoundAt(GameAssets.sfxWarp, x);
            return 1;
        }
        return 0;
    }
}
