/*
 * Defines the Lightning Storm card. pickTarget strikes every non-player entity on the side chosen
 * by the enemy flag. Each gets a bolt entity 64 wide and 1024 high over its centre and, if it has
 * a health Tween, 15 damage through applyDamage. The sound plays once if at least one bolt was
 * made, and the number of bolts is returned. buildAction returns screenSize only when countUnits
 * reports at least four units for the inverted flag.
 */
package com.dallaren.runeforge.c.spells.trap;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.screenSize;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class LightningStormSpell implements CostCalculator, TargetChooser {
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

        Animation art = GameAssets.frameSprites64At384y264;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Lightning Storm"));
        entities.addComponent(entity, new Level(1));
        entities.addComponent(entity, new Delay(5, 80));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        int boltDamage = 15;
        float boltWidth = 64;
        int spawned = 0;
        ArrayList<Integer> otherEntities = new ArrayList<>();
        Animation boltArt = GameAssets.frameSprites1024At0y0;

        // A non-enemy caster strikes entities with a Tag, and an enemy caster strikes those with
        // Visible. Each list is a copy of the id set taken before any bolt entity is created.
        if (!enemy) otherEntities.addAll(entities.getEntityIds(Tag.class));
        else otherEntities.addAll(entities.getEntityIds(Visible.class));

        if (otherEntities.size() > 0) {
            for (Integer otherEntity : otherEntities) {
                Player player = entities.getComponent(otherEntity, Player.class);

                // Players are excluded, as is id 0.
                if (otherEntity != 0 && player == null) {
                    spawned++;

                    int lightningBolt = entities.createEntity();
                    Spawner targetBox = entities.getComponent(otherEntity, Spawner.class);

                    entities.addComponent(lightningBolt, new Sprite(boltArt));
                    // The bolt is centred on the target: for x 100 and width 40 it starts at 100 +
                    // 20 - 32 = 88. The target's Spawner is used without a null check, so every
                    // struck entity needs one.
                    entities.addComponent(lightningBolt, new Spawner(targetBox.x + targetBox.width / 2 - boltWidth / 2, targetBox.y, (int) boltWidth, 1024));
                    entities.addComponent(lightningBolt, new Speed(0.5f));
                    // Damage is applied within this same call, right after the bolt entity gets
                    // its Speed and Tween2.
                    entities.addComponent(lightningBolt, new Tween2(0.5f, 0));

                    Tween health = entities.getComponent(otherEntity, Tween.class);

                    if (health != null)
                        battle.applyDamage(otherEntity, boltDamage, health);
                }
            }
        }

        // One sound per cast, however many bolts were made. When none qualified, no sound plays
        // and 0 is returned.
        if (spawned > 0) battle.playSound(GameAssets.sfxLightningStrike);

        return spawned;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        int minUnits = 4;

        // At least 4 units are required: a count of 3 gives null and a count of 4 gives
        // screenSize.
        return battle.countUnits(!enemy) >= minUnits ? screenSize : null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
