/*
 * Defines the Implode card and how it is cast. A static initializer takes the next id from
 * nextTypeId and registers the card's sprite, name, level and Delay in cardDatabase, and
 * buildInstance repeats that registration in any other EntityManager. pickTarget finds a
 * non-player unit at the cast point on the side opposite the enemy flag, gives it Speed(0), spawns
 * a damage box of 10 around its centre and a 64 by 64 cloud entity, then plays a splat sound.
 * buildAction takes the weakest unit and returns its Spawner only when that unit is below a tenth
 * of its health and its Physics target is 0; otherwise it returns null.
 */
package com.dallaren.runeforge.c.spells.attack;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class ImplodeSpell implements CostCalculator, TargetChooser {
    public static final int spellId;

    static {
        spellId = nextTypeId++;
        register(cardDatabase);
    }

    /**
     * Only cardDatabase gets an entity bound to spellId through registerEntity. Any other manager
     * gets a fresh id from createEntity. Both paths then add the same four components and return
     * the new entity id.
     */
    public static int register(EntityManager entities) {
        int entity;

        if (entities == cardDatabase) {
            entity = cardDatabase.registerEntity(spellId);
        } else {
            entity = entities.createEntity();
        }

        Animation art = GameAssets.frameSprites64At512y132;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Implode"));
        entities.addComponent(entity, new Level(4));
        entities.addComponent(entity, new Delay(1, 25));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        // The enemy flag is inverted, so the search looks at units on the other side. If the
        // result is 0 or the unit has a Player component, the method returns 0 and has no effect.
        int target = battle.findUnitAt(startX, startY, !enemy);
        Player opponent = entities.getComponent(target, Player.class);

        if (target != 0 && opponent == null) {
            Spawner targetBox = entities.getComponent(target, Spawner.class);
            // the sound plays at the target's centre, or at the cast point if it has no position
            float x = startX;

            if (targetBox != null) {
                // Centre of the target box. For a box at x 100, width 40, y 200, height 60 this
                // gives x 120 and y 230, and the radius is 60 * 1.5 = 90.
                x = targetBox.x + targetBox.width / 2;
                float y = targetBox.y + targetBox.height / 2;
                float radiusScale = 1.5f;
                int damage = 10;
                float radius = targetBox.height * radiusScale;

                // A Speed of 0 seconds left removes the target on the next update; the box spawned
                // around it has a radius of 1.5 times the target's height.
                entities.addComponent(target, new Speed(0));
                factory.addHitFlash(battle.createBox(x, y, radius, damage, enemy, true));

                int cloud = entities.createEntity();
                float cloudWidth = 64;
                float cloudHeight = 64;
                // The cloud is centred on x by subtracting half its width of 64. It starts at the
                // target's y and also receives the target's height as its fifth argument.
                entities.addComponent(cloud, new Spawner(x - cloudWidth / 2, targetBox.y, (int) cloudWidth, (int) cloudHeight, targetBox.height));
                entities.addComponent(cloud, new Sprite(GameAssets.frameSprites64At512y132));

                float cloudDuration = 0.5f;
                entities.addComponent(cloud, new Timer(cloudDuration, 0));
                entities.addComponent(cloud, new Speed(0));

                // Removing Sprite2 takes away the target's death sound, so only the splat plays.
                entities.removeComponent(target, Sprite2.class);
            }

            // This runs for every accepted target. For a target without a Spawner, x stays at
            // startX and the sound is the only effect, yet the target id is still returned.
            battle.playSoundAt(GameAssets.sfxImpactSplat, x);
        } else return 0;

        return target;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        float targetHealthThreshold = 0.1f;
        // Unlike the search in pickTarget, the enemy flag is passed here without inversion.
        int target = battle.findWeakestUnit(enemy);

        if (target != 0) {
            Tween health = entities.getComponent(target, Tween.class);
            Physics attack = entities.getComponent(target, Physics.class);

            if (health != null) {
                // The float cast keeps the ratio fractional. 4 of 50 gives 0.08, which is under
                // 0.1, while 5 of 50 gives exactly 0.1 and fails the strict test.
                float healthRatio = (float) health.current / health.max;

                // Needs under 10% health and a Physics component with no target; a unit without
                // Physics never qualifies.
                if (healthRatio < targetHealthThreshold && attack != null && attack.target == 0)
                    return entities.getComponent(target, Spawner.class);
            }
        }

        return null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Runs the same registration as the static block but into the given manager, so each call
        // adds a new card entity there.
        return register(entities);
    }
}
