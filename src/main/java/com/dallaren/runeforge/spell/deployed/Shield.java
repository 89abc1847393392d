/*
 * Defines the Shield card, whose cast attaches an overlay entity to a unit on the opposite side
 * and marks that unit with Layer2. Loading the class registers its template in cardDatabase.
 * buildAction picks the side's best tower and offers its Spawner only while its Tween current is
 * below max. pickTarget finds the unit under the tap and checks that it qualifies. It then builds
 * the overlay, marks the unit, spawns a Golem at the unit's centre and plays a sound.
 * buildInstance makes copies through build.
 */
package com.dallaren.runeforge.spell.deployed;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites64At320y198;
import static com.dallaren.runeforge.animation.GameAssets.sfxWarp;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Layer2;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class Shield implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId for cardDatabase or creates a fresh id elsewhere. This card's Level
     * is 4 and its Delay values are 1 and 30.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites64At320y198;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Shield"));
        entityManager.addComponent(entityId, new Level(4));
        entityManager.addComponent(entityId, new Delay(1, 30));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        int result = 0;
        // Looks up the unit on the side opposite the caster's.
        int id = battleSystem.findUnitAt(x, y, !enemy);
        // The three lookups run before id is checked, so they are also made with id 0 when no unit
        // was found.
        Player c_player = entityManager.getComponent(id, Player.class);
        Layer2 c_layer = entityManager.getComponent(id, Layer2.class);
        Spawner c_spawner = entityManager.getComponent(id, Spawner.class);
        // A unit qualifies only if it was found, has no Player, has no Layer2 and has a Spawner.
        // The Layer2 added below is what makes a second Shield on the same unit fail.
        if( id != 0 && c_player == null && c_layer == null && c_spawner != null ) {
            int entityId = entityManager.createEntity();
            Animation animation = frameSprites64At320y198;
            entityManager.addComponent(entityId, new Sprite(animation));
            // The overlay's Spawner takes its size from the animation's width and height.
            entityManager.addComponent(entityId, new Spawner(frameSprites64At320y198.width, frameSprites64At320y198.height));
            // Renderable(id) links the overlay to the shielded unit.
            entityManager.addComponent(entityId, new Renderable(id));
            entityManager.addComponent(entityId, new Speed(10));
            entityManager.addComponent(entityId, new Tween2(0.2f, 1));
            entityManager.addComponent(entityId, new Timer(0.5f, 0));

            // The Layer2 marker with weight 10 goes on the target unit, not on the overlay.
            entityManager.addComponentWithWeight(id, new Layer2(2), 10);

            // The Golem spawns at the centre of the target's box and joins the caster's side. For
            // example, x 200 with width 40 gives 220.
            entityFactory.spawnEntity(c_spawner.x+c_spawner.width/2
                    , c_spawner.y+ c_spawner.height/2
                    , enemy, Golem.typeId);

            battleSystem.playSoundAt(sfxWarp, x);
            // Returns the overlay entity id, or 0 when no unit qualified.
            result = entityId;
        }

        return result;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        int id = battleSystem.findBestTower(enemy);
        // An id of 0 means no tower was found and leads to null.
        if( id != 0 ) {
            Tween tween = entityManager.getComponent(id, Tween.class);
            // The tower's Spawner is returned only while current is below max, for example 40 of
            // 100. A tower at max, or one without a Tween, yields null.
            if (tween != null && tween.current < tween.max) {
                return entityManager.getComponent(id, Spawner.class);
            }
        }

        return null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
