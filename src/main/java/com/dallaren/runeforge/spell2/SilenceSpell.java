/*
 * Defines the Silence spell card, built and registered the same way as the other cards here.
 * Casting plays a sound when sound is enabled and, on an enemy cast, arms low-cooldown attackers
 * with a projectile. Then, for each Inventory holder other than the caster, it raises every wait
 * to at least 20. If that holder has a Spawner, it also spawns an Imp at the holder's centre,
 * linked back to it through Renderable. buildAction returns the shared GameProgress.screenSize
 * object.
 */
package com.dallaren.runeforge.spell2;

import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Attack;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Inventory;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Projectile;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.entity.Imp;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class SilenceSpell implements CostCalculator, TargetChooser {

    public static final int typeId = GameProgress.nextTypeId++;

    public static int buildSilence(EntityManager entities) {
        int target = entities == GameProgress.cardDatabase ? entities.registerEntity(typeId) : entities.createEntity();
        entities.addComponent(target, new Sprite(GameAssets.frameSprites32At192y0));
        entities.addComponent(target, new Name("Silence"));
        entities.addComponent(target, new Level(1));
        entities.addComponent(target, new Delay(1, 100f));
        return target;
    }

    static {
        SilenceSpell.buildSilence(GameProgress.cardDatabase);
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float x, float y, int casterId, boolean enemy) {
        // Snapshots the Inventory ids before any Imp is spawned, so entities created inside the
        // loop below are not visited.
        ArrayList<Integer> entityIds = new ArrayList<>();
        entityIds.addAll(entities.getEntityIds(Inventory.class));
        if (GameProgress.soundEnabled) {
            GameAssets.sfxSwordSwipe.play();
        }
        if (enemy) {
            // Only when enemy is true: any attacker with cooldown 20 or less gets a projectile and
            // its cooldown set to exactly 20, so cooldowns already above 20 are left alone.
            for (Integer id : entities.getEntityIds(Attack.class)) {
                Attack attack = entities.getComponent(id, Attack.class);
                if (attack.cooldown <= 20f) {
                    entities.addComponent(id, new Projectile(GameAssets.frameSprites128At416y0, 20f, 0.5f));
                    attack.cooldown = 20f;
                }
            }
        }
        for (Integer id : entityIds) {
            // The caster keeps its own waits and gets no Imp.
            if (id != casterId) {
                Inventory inventory = entities.getComponent(id, Inventory.class);
                for (int i = 0; i < inventory.waits.length; i++) {
                    // Sets a floor of 20 without lowering longer waits: 5 becomes 20 and 35 stays
                    // 35.
                    inventory.waits[i] = Math.max(20f, inventory.waits[i]);
                }
                Spawner spawner = entities.getComponent(id, Spawner.class);
                if (spawner != null) {
                    float centerX = spawner.x + spawner.width / 2;
                    float centerY = spawner.y + spawner.height / 2;
                    // The Imp is spawned on the casting side, centred on the holder: x 100 with
                    // width 40 gives centerX 120.
                    int impId = factory.spawnEntity(centerX, centerY, enemy, Imp.typeId);
                    // Renderable stores the holder's id on the Imp.
                    entities.addComponent(impId, new Renderable(id));
                    // The Sprite here and the Spawner below are dereferenced without null checks,
                    // so the Imp type built by spawnEntity must carry both. The animation is
                    // switched to the Silence card's own frame.
                    Sprite sprite = entities.getComponent(impId, Sprite.class);
                    sprite.animation = GameAssets.frameSprites32At192y0;
                    Spawner impSpawner = entities.getComponent(impId, Spawner.class);
                    impSpawner.depth = -10000;
                }
            }
        }
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        // Returns the field itself, so changes to the result change GameProgress.screenSize.
        return GameProgress.screenSize;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return SilenceSpell.buildSilence(entities);
    }
}
