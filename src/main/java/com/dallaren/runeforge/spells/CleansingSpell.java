/*
 * Defines the Cleansing spell card, registered once in the card database when the class loads and
 * rebuilt for battles by buildInstance. pickTarget plays a sound, then handles each non-player
 * unit with a Spawner and a Tween on the chosen side. For each one it draws a beam over the unit,
 * removes its Damping, Drag, Radius, Rotation and Gravity components, and counts it in the
 * returned total. buildAction looks for a unit still holding any of those five components and
 * answers with the screen-wide Spawner, or null when there is nothing to clear.
 */
package com.dallaren.runeforge.spells;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Damping;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.Drag;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Gravity;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Radius;
import com.dallaren.runeforge.component.Rotation;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.Set;

public class CleansingSpell implements CostCalculator, TargetChooser {
    /**
     * Drawn from the shared type counter during class loading. It is declared before the static
     * block so that create registers under this value.
     */
    public static final int spellId = GameProgress.nextTypeId++;

    static {
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int newId;
        // The card database receives the entity fixed at spellId, and any other manager gets a
        // fresh id.
        if (entityManager == GameProgress.cardDatabase)
            newId = entityManager.registerEntity(spellId);
        else
            newId = entityManager.createEntity();
        Animation spriteSheet = GameAssets.frameSprites64At512y264;
        entityManager.addComponent(newId, new Sprite(spriteSheet));
        entityManager.addComponent(newId, new Name("Cleansing"));
        entityManager.addComponent(newId, new Level(1));
        entityManager.addComponent(newId, new Delay(0, 20));
        return newId;
    }


    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float touchMapX, float touchMapY, int casterId, boolean enemy) {
        // An enemy caster picks units carrying Tag, otherwise units carrying Visible; both cases then
        // keep only non-player units with a Spawner and a Tween.
        Animation spriteSheet = GameAssets.frameSprites64At512y264;
        Set<Integer> entities;
        if (enemy)
            entities = entityManager.getEntityIds(Tag.class);
        else
            entities = entityManager.getEntityIds(Visible.class);
        int result = 0;
        // The sound plays whenever the set is non-empty, even if every member is then rejected by
        // the checks below and the result stays 0.
        if (entities.size() > 0) {
            if (GameProgress.soundEnabled)
                GameAssets.sfxRemix.play();
            for (int entityId : entities) {
                Player player = entityManager.getComponent(entityId, Player.class);
                Spawner spawner = entityManager.getComponent(entityId, Spawner.class);
                Tween tween = entityManager.getComponent(entityId, Tween.class);
                // Id 0 is excluded along with players. A unit without a Spawner or a Tween is
                // skipped untouched and not counted.
                if (entityId != 0 && player == null && spawner != null && tween != null) {
                    int sprId = entityManager.createEntity();
                    entityManager.addComponent(sprId, new Sprite(spriteSheet));
                    // The beam is 64 wide and 1024 tall, shifted left by 32 so it is centred on
                    // the unit. A unit at x 200 with width 48 gives a beam from 192 to 256.
                    entityManager.addComponent(sprId, new Spawner(spawner.x + spawner.width / 2 - 32.0f, spawner.y, 64, 1024));
                    entityManager.addComponent(sprId, new Speed(0.5f));
                    entityManager.addComponent(sprId, new Tween2(0.5f, 0));
                    entityManager.addComponent(sprId, new Color2(0.3f, 3, 1, 1));
                    // strip every lingering effect from the unit
                    entityManager.removeComponent(entityId, Damping.class);
                    entityManager.removeComponent(entityId, Drag.class);
                    entityManager.removeComponent(entityId, Radius.class);
                    entityManager.removeComponent(entityId, Rotation.class);
                    entityManager.removeComponent(entityId, Gravity.class);
                    result++;
                }
            }
        }

        // Equals the number of units cleansed, so 0 means nothing matched.
        return result;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Set<Integer> entities = entityManager.getEntityIds(Tween.class);
        // Stops at the first qualifying unit. Which of the five components it holds does not
        // matter, since every check returns the same screenSize.
        for (int entityId : entities) {
            // For an enemy caster Visible holders are skipped, and for a player caster Tag holders
            // are skipped. Units with Player are skipped in both cases.
            if (enemy && entityManager.getComponent(entityId, Visible.class) != null ||
                    !enemy && entityManager.getComponent(entityId, Tag.class) != null ||
                    entityManager.getComponent(entityId, Player.class) != null)
                continue;
            if (entityManager.getComponent(entityId, Rotation.class) != null)
                return GameProgress.screenSize;
            if (entityManager.getComponent(entityId, Radius.class) != null)
                return GameProgress.screenSize;
            if (entityManager.getComponent(entityId, Damping.class) != null)
                return GameProgress.screenSize;
            if (entityManager.getComponent(entityId, Drag.class) != null)
                return GameProgress.screenSize;
            if (entityManager.getComponent(entityId, Gravity.class) != null)
                return GameProgress.screenSize;
        }
        return null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Builds a copy of the card in the given manager and returns its id.
        return create(entityManager);
    }
}
