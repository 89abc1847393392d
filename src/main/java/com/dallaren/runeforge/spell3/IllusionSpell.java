/*
 * Defines the Illusions spell card, which is registered in the card database at class load and
 * rebuilt in other managers by create with the same Sprite, Name, Level and Delay components.
 * buildAction offers a tower's Spawner only while that tower's Tween value sits just below its
 * maximum. pickTarget acts on the opposing unit at the given point: it spawns two short-lived
 * copies of the same card near the unit, clears every Physics target that points at it, and shifts
 * it vertically. It returns 1 when a unit was found and 0 otherwise.
 */
package com.dallaren.runeforge.spell3;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.AnimationState;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Status;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.component.Delay;

public class IllusionSpell implements CostCalculator, TargetChooser {
    public static final int typeId;

    static {
        // The value is drawn from the shared counter, so it depends on class-load order. It must
        // be set before create, which registers the entity under it.
        typeId = GameProgress.nextTypeId++;
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int entityId;
        if (entityManager == GameProgress.cardDatabase)
            entityId = entityManager.registerEntity(typeId);
        else
            entityId = entityManager.createEntity();
        Animation frame = GameAssets.frameBlankAt0y0;
        entityManager.addComponent(entityId, new Sprite(frame));
        entityManager.addComponent(entityId, new Name("Illusions"));
        entityManager.addComponent(entityId, new Level(4));
        entityManager.addComponent(entityId, new Delay(1, 50));
        return entityId;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Builds a copy of the card in the given manager and returns its id.
        return create(entityManager);
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        int towerId = battleSystem.findBestTower(enemy);
        Spawner spawner = null;
        if (towerId != 0) {
            Tween health = entityManager.getComponent(towerId, Tween.class);
            // Both bounds are strict. With max 1000, current must be above 750 and below 1000, so
            // a full tower, or one at 750 or below, gives null.
            if (health != null && health.current < health.max && health.current > health.max * 0.75f)
                spawner = entityManager.getComponent(towerId, Spawner.class);
        }
        return spawner;
    }

    // Spawns two clones of the target around it and shifts the original up or down at random.
    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
        int otherId = battleSystem.findUnitAt(x, y, !enemy);
        Player player = entityManager.getComponent(otherId, Player.class);
        Tween health = entityManager.getComponent(otherId, Tween.class);
        // The target must carry a Tween, whose current value each clone copies, and must not carry
        // Player. Its Health component supplies the cardId that the clones are spawned from.
        if (otherId != 0 && health != null && player == null) {
            Spawner position = entityManager.getComponent(otherId, Spawner.class);
            Health character = entityManager.getComponent(otherId, Health.class);
            if (character != null) {
                // Two clones spawn at the target's centre. Each has its own vertical offset of
                // MathUtils.random() * 200 - 100.
                for (int i = 0; i < 2; i++) {
                    // MathUtils.random() returns a value in [0, 1), so the offset lies in [-100,
                    // 100); for example, 0.25 gives 50 - 100 = -50. 200 / 2 is integer division
                    // and gives exactly 100.
                    int cloneId = entityFactory.spawnEntity(position.x + position.width / 2, position.y + position.height / 2 + com.badlogic.gdx.math.MathUtils.random() * 200 - 200 / 2, enemy, character.cardId);
                    entityManager.addComponent(cloneId, new Speed(8));
                    // Removing Movement and Sprite2 right after the spawn leaves the clone without
                    // those components, even if the factory added them.
                    entityManager.removeComponent(cloneId, Movement.class);
                    entityManager.removeComponent(cloneId, Sprite2.class);
                    entityManager.addComponent(cloneId, new Timer(0.5f, 1));
                    Counter counter = entityManager.getComponent(cloneId, Counter.class);
                    Color color = entityManager.getComponent(cloneId, Color.class);
                    AnimationState animation = entityManager.getComponent(cloneId, AnimationState.class);
                    Status status = entityManager.getComponent(cloneId, Status.class);
                    Tween cloneHealth = entityManager.getComponent(cloneId, Tween.class);
                    // The clone starts at the target's present Tween value instead of whatever the
                    // factory set.
                    cloneHealth.current = health.current;
                    // Only clones cast by the player get a Color2; enemy clones get none here.
                    if (!enemy)
                        entityManager.addComponent(cloneId, new Color2(0.5f, 0.5f, 1f, 0.9f));
                    // These resets leave each clone with no Counter, ranged or melee damage, and
                    // start its animation from zero.
                    if (counter != null) counter.damage = 0;
                    if (color != null) color.amount = 0;
                    if (animation != null) animation.frameIndex = 0;
                    if (status != null) status.amount = 0;
                    entityManager.removeComponent(cloneId, Movement.class);
                    // Any entity whose Physics target was the original is released to target 0, so
                    // nothing keeps aiming at the unit being hidden among its clones.
                    for (Physics physics : entityManager.getComponents(Physics.class)) {
                        if (physics.target == otherId) physics.target = 0;
                    }
                }
                // The original moves only after both clones have been placed, so the clones are
                // centred on its old position. Its shift uses the same [-100, 100) range.
                position.y += com.badlogic.gdx.math.MathUtils.random() * 200 - 200 / 2;
            }
            // The sound plays and 1 is returned even when the target has no Health; in that case
            // no clones spawn and the target does not move.
            battleSystem.playSoundAt(GameAssets.sfxWarp, x);
            return 1;
        }
        return 0;
    }
}
