/*
 * Defines the Flame Blast card. Loading the class registers its template in cardDatabase.
 * buildAction aims at the Spawner of the weakest unit on the opposite side. pickTarget builds a 64
 * by 64 blast entity centred on the tap, with animation, sound, jitter, colour, tween, timer, a
 * Range of 900 and a side marker. Charge later finds these markers and triples the Range.
 * buildInstance makes copies through build.
 */
package com.dallaren.runeforge.spell.ranged;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites64At641y132;
import static com.dallaren.runeforge.animation.GameAssets.sfxBigBomb;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Animator;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class FlameBlast implements CostCalculator, TargetChooser {
    /**
     * Each card takes the next value of the shared nextTypeId counter when its class is initialised,
     * so the ids depend on class-loading order.
     */
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    /**
     * Registers under typeId for cardDatabase or creates a new id in any other manager. It then
     * attaches the card's sprite, name and level 2.
     */
    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites64At641y132;

        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Flame Blast"));
        entityManager.addComponent(entityId, new Level(2));
        // The Delay mana cost and cooldown differ per card (1 and 45 here).
        entityManager.addComponent(entityId, new Delay(1, 45));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // The blast entity is created directly in the manager rather than through entityFactory.
        int entityId = entityManager.createEntity();
        // The box is centred on the tap: a tap at (200, 100) gives first values 168 and 68, with
        // 64 for each of the last two.
        entityManager.addComponent(entityId, new Spawner(x - 32, y - 32, 64, 64));
        entityManager.addComponent(entityId, new Sprite(frameSprites64At641y132));
        entityManager.addComponent(entityId, new Animator(64, 10, false));
        entityManager.addComponent(entityId, new Speed(5));
        entityManager.addComponent(entityId, new Sprite2(sfxBigBomb));
        entityManager.addComponent(entityId, new Jitter(45, 0.7f));
        entityManager.addComponent(entityId, new Color2(1, 1, 1, 0.8f));
        entityManager.addComponent(entityId, new Tween2(0.2f, 1));
        entityManager.addComponent(entityId, new Timer(0.2f, 1));
        // 900 is the starting Range speed, which each Charge cast multiplies by 3.
        entityManager.addComponent(entityId, new Range(900));

        // The side decides the marker: player casts get Visible and enemy casts get Tag.
        // Charge uses the same two markers to find each side's entities.
        if( !enemy )
            entityManager.addComponent(entityId, new Visible());
        else
            entityManager.addComponent(entityId, new Tag());

        // Returns the new blast entity id rather than a fixed 1.
        return entityId;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Spawner c_spawner = null;
        // findWeakestUnit gets !enemy, so the search runs on the side opposite the caster's.
        int entityId = battleSystem.findWeakestUnit(!enemy);
        if( entityId != 0 )
            c_spawner = entityManager.getComponent(entityId, Spawner.class);

        // Null when no unit was found, or when the unit has no Spawner.
        return c_spawner;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
