/*
 * Defines the Charge card as a CostCalculator and TargetChooser. Loading the class registers a
 * template entity in cardDatabase through build, and buildInstance makes further copies in any
 * EntityManager. buildAction decides whether the card can be played by returning a target area or
 * null. pickTarget carries out the cast: it plays a sound and gathers the entities with the caster
 * side's marker. For each of them that also has Tween, Spawner and Range, it boosts the Range
 * speed and spawns a Golem at the entity's centre.
 */
package com.dallaren.runeforge.spell.deployed;

import static com.dallaren.runeforge.animation.GameAssets.frameBlankAt0y0;
import static com.dallaren.runeforge.animation.GameAssets.sfxCharge;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.screenSize;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class Charge implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * The cardDatabase instance registers the entity under typeId, while any other manager just
     * creates a fresh id. Both paths then attach the same sprite, name, level and Delay components
     * and return the id.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameBlankAt0y0;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Charge"));
        entityManager.addComponent(entityId, new Level(1));
        entityManager.addComponent(entityId, new Delay(1, 90));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // Enemy casts act on Tag entities and player casts on Visible ones, matching the
        // markers FlameBlast gives each side.
        ArrayList<Integer> entities = new ArrayList<>();
        if( enemy )
            entities.addAll(entityManager.getEntityIds(Tag.class));
        else
            entities.addAll(entityManager.getEntityIds(Visible.class));

        int result = 0;
        // The sound plays before the list is checked, so it is heard even when no entity is
        // affected.
        battleSystem.playSound(sfxCharge);
        if( entities.size() > 0 ) {
            for (int id : entities) {
                Tween c_tween = entityManager.getComponent(id, Tween.class);
                // Entities lacking a Tween, Spawner or Range are skipped without any effect.
                if (c_tween != null) {
                    Spawner c_spawner = entityManager.getComponent(id, Spawner.class);
                    Range c_range = entityManager.getComponent(id, Range.class);
                    if (c_spawner != null && c_range != null) {
                        // The Range speed triples on each cast and stacks, so 900 becomes 2700 and then
                        // 8100.
                        c_range.speed *= 3;
                        // The Golem appears at the centre of the entity's box: x 100 with width 64
                        // gives 132. It joins the caster's side.
                        entityFactory.spawnEntity(c_spawner.x+c_spawner.width/2
                                , c_spawner.y+ c_spawner.height/2
                                , enemy, Golem.typeId);
                    }
                }
            }
            // The result is 1 whenever any marked entity exists, even if none of them had all
            // three components.
            result = 1;
        }

        return result;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Spawner c_spawner = null;
        // Offered only when countUnits reports at least 3.
        if( battleSystem.countUnits(enemy) >= 3 ) {
            // The shared screenSize object itself is returned, not a new Spawner, so it makes the
            // whole area the target.
            c_spawner = screenSize;
        }

        // Null, when countUnits reports fewer than 3, means the card is not offered.
        return c_spawner;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
