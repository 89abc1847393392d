/*
 * Defines the Ensnare card. pickTarget looks up a non-player unit at the cast point, using the
 * enemy flag as given, passes it to spawnArrow with 7 damage and plays a sound. When canPlaceWave
 * allows it, buildAction scans entities with a Tween for the first one that passes the side
 * filter, is not a player, stands left of x 640 and has a Physics target of 0, and returns its
 * Spawner. The static block and buildInstance register the card's components.
 */
package com.dallaren.runeforge.c.spells.trap;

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
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.Set;

public class EnsnareSpell implements CostCalculator, TargetChooser {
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

        Animation art = GameAssets.frameSprites64At448y0;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Ensnare"));
        entities.addComponent(entity, new Level(3));
        entities.addComponent(entity, new Delay(1, 15));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        // Unlike the attack cards, the enemy flag is passed here without inversion.
        int target = battle.findUnitAt(startX, startY, enemy);
        Player player = entities.getComponent(target, Player.class);

        if (target != 0 && player == null) {
            float trapDamage = 7;
            // The Spawner is looked up without a null check and passed to spawnArrow as it is.
            Spawner spawner = entities.getComponent(target, Spawner.class);
            battle.spawnArrow(target, spawner, trapDamage);
            battle.playSoundAt(GameAssets.sfxSplatAndSquirt, startX);
            // A return of 0 means that no valid non-player unit stood at the point and nothing was
            // spawned.
            return target;
        }

        return 0;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        if (battle.canPlaceWave(enemy)) {
            Spawner target = null;
            // The value 4 matters only because it is not 0. An enemy caster (side 0) skips
            // entities with a Tag, and any other caster skips entities with Visible.
            int side = enemy ? 0 : 4;
            Set<Integer> otherEntities = entities.getEntityIds(Tween.class);

            for (Integer otherEntity : otherEntities) {
                // skip units of the caster's own side and players
                if (side != 0 && entities.getComponent(otherEntity, Visible.class) != null
                    || side == 0 && entities.getComponent(otherEntity, Tag.class) != null
                    || entities.getComponent(otherEntity, Player.class) != null) {
                    continue;
                }

                Spawner spot = entities.getComponent(otherEntity, Spawner.class);

                // Picks the first unit with no attack target left of x 640; the set's order decides
                // which one when there are several.
                if (spot != null && spot.x < 640f) {
                    Physics attack = entities.getComponent(otherEntity, Physics.class);

                    if (attack != null && attack.target == 0) {
                        target = spot;
                        break;
                    }
                }
            }

            // target stays null when no entity qualifies, so a wave being placeable is not enough
            // for a cast point on its own.
            return target;
        } else return null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
