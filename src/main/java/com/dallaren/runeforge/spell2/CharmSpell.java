/*
 * Defines the Charm spell card. A static builder gives an entity its sprite, name, level and
 * delay, and the class's static block runs that builder once against GameProgress.cardDatabase,
 * which registers the card under typeId. pickTarget moves the non-player unit under the tap to the
 * casting side: it swaps the unit's marker, drops its physics target, Index and Force, and adds
 * particle and spin effects. buildAction returns a tower's Spawner only when that tower is
 * upgraded far enough and its Tween is past half. buildInstance reuses the builder for any other
 * manager.
 */
package com.dallaren.runeforge.spell2;

import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Index;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class CharmSpell implements CostCalculator, TargetChooser {

    /**
     * Taken from the shared counter when the class initializes, so the counter advances once for
     * this class. The field must stay declared above the static block, because static initializers
     * run in textual order and the block reads this value while registering.
     */
    public static final int typeId = GameProgress.nextTypeId++;

    public static int buildCharm(EntityManager entities) {
        // Only the card database gets an entity registered under the fixed typeId. Any other
        // manager gets a fresh id from createEntity, and the same four components are attached
        // either way.
        int target = entities == GameProgress.cardDatabase ? entities.registerEntity(typeId) : entities.createEntity();
        entities.addComponent(target, new Sprite(GameAssets.frameBlankAt0y0));
        entities.addComponent(target, new Name("Charm"));
        entities.addComponent(target, new Level(3));
        entities.addComponent(target, new Delay(5, 120f));
        return target;
    }

    static {
        // Runs once on class load, so the card exists in the database before any instance is
        // built.
        CharmSpell.buildCharm(GameProgress.cardDatabase);
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float x, float y, int casterId, boolean enemy) {
        // A result of 0 means no unit was found. That case, like a unit carrying Player, goes to
        // the else branch, where nothing changes and the method returns 0.
        int topUnit = battle.findUnitAt(x,y,enemy);
        Player player = entities.getComponent(topUnit, Player.class);
        int result = topUnit;
        if (!(topUnit == 0 || player != null)) {
            // Swaps the side marker: an enemy cast gives the unit Tag in place of Visible, a player
            // cast gives Visible in place of Tag.
            if (enemy) {
                entities.removeComponent(topUnit, Visible.class);
                entities.addComponent(topUnit, new Tag());
            } else {
                entities.removeComponent(topUnit, Tag.class);
                entities.addComponent(topUnit, new Visible());
            }
            Physics physics = entities.getComponent(topUnit, Physics.class);
            if (physics != null) {
                // Sets the target to 0, the same value findUnitAt returns for no unit.
                physics.target = 0;
            }
            entities.removeComponent(topUnit, Index.class);
            entities.removeComponent(topUnit, Force.class);
            Spawner spawner = entities.getComponent(topUnit, Spawner.class);
            if (spawner != null) {
                int particle = entities.createEntity();
                // The particle is a third of the frame in each dimension, using integer division:
                // a 96-pixel-wide frame gives 32.
                int particleW = GameAssets.frameSprites256At1408y0.getFirstFrame().getRegionWidth() / 3;
                int particleH = GameAssets.frameSprites256At1408y0.getFirstFrame().getRegionHeight() / 3;
                // Centres the particle horizontally on the unit and centres it vertically on the
                // line spawner.y + spawner.height. For example, x 100, width 64 and particleW 32
                // give 100 + 32 - 16 = 116.
                float particleX = spawner.x + (spawner.width / 2) - (particleW / 2);
                float particleY = spawner.y + spawner.height - (particleH / 2);
                entities.addComponent(particle, new Spawner(particleX, particleY, particleW, particleH, -spawner.height));
                entities.addComponent(particle, new Sprite(GameAssets.frameSprites256At1408y0));
                entities.addComponent(particle, new Color2(1f, 1f, 1f, 0.5f));
                entities.addComponent(particle, new Jitter(45.0f, 0.7f));
                entities.addComponent(particle, new Speed(2f));
                entities.addComponent(particle, new Range(100f));
                entities.addComponent(particle, new Spread(32f, 1f));
                entities.addComponent(particle, new Timer(0.2f, 1));
                // The force point sits 720 units above the particle's start in y.
                entities.addComponent(particle, new Force(particleX, particleY+720f));
            }
            Fade fade = entities.getComponent(topUnit, Fade.class);
            // Adds the spin only when no Fade exists, so repeated casts never stack; the sign of
            // the 720 degrees a second follows enemy.
            if (fade == null) {
                float spinSpeed = enemy ? 720f : 720f * -1;
                entities.addComponentWithWeight(topUnit, new Fade(spinSpeed).setAngle(0f), 0.25f);
            }
            // The sound plays only on the successful path, after all component changes.
            battle.playSoundAt(GameAssets.sfxWarp, x);
        } else {
            // A result of 0 reports that no unit was converted.
            result = 0;
        }
        return result;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        // Looks for the best tower on the side opposite the caster's.
        int target = battle.findBestTower(!enemy);
        if (target != 0) {
            Upgrade upgrade = entities.getComponent(target, Upgrade.class);
            Tween tween = entities.getComponent(target, Tween.class);
            // All four checks must pass, and a missing Upgrade or Tween falls through to null. The
            // half test is strict: with max 100, a current of 50 fails and 51 passes.
            if (upgrade != null && upgrade.level >= 5 && tween != null && tween.current > tween.max / 2) {
                return entities.getComponent(target, Spawner.class);
            }
        }
        return null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        // Builds a new Charm entity in the given manager and takes the registering branch only if
        // that manager is the card database.
        return CharmSpell.buildCharm(entities);
    }
}
