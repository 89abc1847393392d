package com.dallaren.runeforge.spell.ranged;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites16At0y0;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.screenSize;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Acceleration;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.factory.enemy.GhostFactory;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.entity.Skeleton;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Card definition for Fire Armor. It modifies the caster and spawns a Skeleton and
 * a Golem at it.
 */
public class FireArmor implements CostCalculator, TargetChooser {
    public static final int typeId = nextTypeId++;

    static {
        build(cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        int entityId;
        if( entityManager == cardDatabase )
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();

        Animation animation = frameSprites16At0y0;
        entityManager.addComponent(entityId, new Sprite(animation));
        entityManager.addComponent(entityId, new Name("Fire Armor"));
        entityManager.addComponent(entityId, new Level(1));
        entityManager.addComponent(entityId, new Delay(1, 50));
        return entityId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        // If the caster has no Spawner, nothing is added or spawned, but 1 is still returned.
        Spawner c_spawner = entityManager.getComponent(casterId, Spawner.class);

        if( c_spawner != null ) {
            // Each component is added with weight 9.
            entityManager.addComponentWithWeight(casterId, new Physics(400, 2), 9f);
            // Uses a third of the box height, so a height of 96 gives 32.
            entityManager.addComponentWithWeight(casterId, new Color(GhostFactory.typeId, 0, c_spawner.height/3, 3), 9f);
            entityManager.addComponentWithWeight(casterId, new Delay2(0.25f), 9f);
            entityManager.addComponentWithWeight(casterId, new Movement().setDragTime(1), 9f);

            // The Skeleton is always spawned with enemy false, whichever side cast the card. It
            // is placed at the box's corner.
            int entityId = entityFactory.spawnEntity(c_spawner.x, c_spawner.y
                    , false, Skeleton.typeId);

            // Links the Skeleton to the caster and lifts it by half the box height.
            entityManager.addComponent(entityId, new Renderable(casterId));
            entityManager.addComponent(entityId, new Speed(9));
            entityManager.addComponent(entityId, new Acceleration(0, c_spawner.height/2));

            // The Golem goes at the box centre: a box at (100, 200) sized 64x96 gives (132, 248).
            entityFactory.spawnEntity(c_spawner.x+c_spawner.width/2
                    , c_spawner.y+ c_spawner.height/2
                    , enemy, Golem.typeId);
        }

        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        // The card is only offered while the caster carries a Timed component, and then the whole
        // screenSize area is the target.
        return (entityManager.getComponent(casterId, Timed.class) != null) ? screenSize : null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build(entityManager);
    }
}
