/*
 * Defines the Sacrifice card. Casting deals 20 damage through applyDamage to each entity that has
 * a Player component and a health Tween. For each of those that also has a Spawner, it spawns an
 * Imp at that box's centre on the caster's side, linked back to the damaged entity by a
 * Renderable. buildAction returns screenSize only when the caster has more health than threshold
 * and some other Player entity has less health than the caster. The static block and buildInstance
 * register the card's components.
 */
package com.dallaren.runeforge.c.spells.attack;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.screenSize;
import static com.dallaren.runeforge.progress.GameProgress.soundEnabled;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.entity.Imp;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;
import java.util.Set;

public class SacrificeSpell implements CostCalculator, TargetChooser {
    public static final int spellId;

    static {
        spellId = nextTypeId++;
        register(cardDatabase);
    }

    /**
     * Read only by buildAction: the caster must hold strictly more than 20 health.
     */
    final int threshold = 20;

    public static int register(EntityManager entities) {
        int entity;

        if (entities == cardDatabase) {
            entity = cardDatabase.registerEntity(spellId);
        } else {
            entity = entities.createEntity();
        }

        Animation art = GameAssets.frameSprites64At1152y198;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Sacrifice"));
        entities.addComponent(entity, new Level(1));
        entities.addComponent(entity, new Delay(0, 60));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        int damage = 20;
        // Copying the id set into a list makes the loop walk a snapshot, unaffected by changes
        // spawnEntity makes to the manager.
        ArrayList<Integer> otherEntities = new ArrayList<>();

        otherEntities.addAll(entities.getEntityIds(Player.class));

        // The swipe plays once per cast, before any damage is dealt, and is skipped when
        // soundEnabled is false.
        if (soundEnabled) GameAssets.sfxSwordSwipe.play();

        // Every entity with a Player component is hit, whatever the enemy flag is. startX and
        // startY are not used.
        for (Integer otherEntity : otherEntities) {
            Tween health = entities.getComponent(otherEntity, Tween.class);

            if (health != null) {
                battle.applyDamage(otherEntity, damage, health);

                Spawner targetBox = entities.getComponent(otherEntity, Spawner.class);

                if (targetBox != null) {
                    float x = targetBox.x + targetBox.width / 2;
                    float y = targetBox.y + targetBox.height / 2;

                    Renderable link = new Renderable(otherEntity);
                    // The Imp takes the caster's side from the enemy flag. Its Renderable points
                    // at the damaged entity.
                    entities.addComponent(factory.spawnEntity(x, y, enemy, Imp.typeId), link);
                }
            }
        }

        // Returns 1 on every cast, even when no entity had a Tween to damage.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        Tween health = entities.getComponent(casterId, Tween.class);

        // With threshold 20, a caster at 20 health fails and one at 21 passes.
        if (health != null && health.current > threshold) {
            Set<Integer> otherEntities = entities.getEntityIds(Player.class);

            for (int otherEntity : otherEntities) {
                // The method returns on the first other Player entity with less health than the
                // caster. The set's order cannot change the outcome, because every match gives the
                // same screenSize.
                if (otherEntity != casterId) {
                    Tween otherTween = entities.getComponent(otherEntity, Tween.class);

                    if (otherTween != null && otherTween.current < health.current)
                        return screenSize;
                }
            }
        }

        return null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
