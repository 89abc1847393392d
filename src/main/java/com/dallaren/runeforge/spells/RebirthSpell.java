/*
 * Defines the Rebirth spell card, registered in the card database when the class loads and copied
 * for battles by buildInstance. pickTarget checks the top unit under the touch, adds an effect
 * sprite whose Renderable refers to that unit, and stores Attack2 on it. buildAction suggests the
 * best tower of the given side once its Upgrade level reaches threshold, which is also the first
 * value given to the card's Delay.
 */
package com.dallaren.runeforge.spells;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Attack2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Spell card that marks the top unit under the touch with Attack2 holding its Health card id, so
 * an entity of its own type is spawned when it is destroyed.
 */
public class RebirthSpell implements CostCalculator, TargetChooser {
    /**
     * Must stay declared above the static block. Static initializers run in text order, so create
     * sees 5 here; if it were placed below the block, Delay would be built with 0.
     */
    static int threshold = 5;
    public static final int spellId = GameProgress.nextTypeId++;

    static {
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int newId;
        // The card database gets the entity at spellId, and other managers get a new id.
        if (entityManager == GameProgress.cardDatabase)
            newId = entityManager.registerEntity(spellId);
        else
            newId = entityManager.createEntity();
        Animation spriteSheet = GameAssets.frameSprites64At128y132;
        entityManager.addComponent(newId, new Sprite(spriteSheet));
        entityManager.addComponent(newId, new Name("Rebirth"));
        entityManager.addComponent(newId, new Level(4));
        entityManager.addComponent(newId, new Delay(threshold, 60));

        return newId;
    }

    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float touchMapX, float touchMapY, int casterId, boolean enemy) {
        // Picks from the side opposite to the caster's; requires Health, since its card id is
        // copied into Attack2.
        int topUnit = battleSystem.findUnitAt(touchMapX, touchMapY, !enemy);
        Player player = entityManager.getComponent(topUnit, Player.class);
        Health health = entityManager.getComponent(topUnit, Health.class);

        int effectId = 0;
        // If any check fails, no entity is made and 0 is returned.
        if (topUnit != 0 && player == null && health != null) {
            effectId = entityManager.createEntity();
            Spawner spawner = entityManager.getComponent(topUnit, Spawner.class);
            Animation spriteSheet = GameAssets.frameSprites64At128y132;
            entityManager.addComponent(effectId, new Sprite(spriteSheet));
            // Sized from the sprite sheet's own dimensions and centred on the unit by subtracting
            // 32 from its middle.
            entityManager.addComponent(effectId, new Spawner(spawner.x + spawner.width / 2 - 32.0f, spawner.y, spriteSheet.width, spriteSheet.height));
            entityManager.addComponent(effectId, new Tween2(0.5f, 1));
            // The offset is half the unit's height plus 16. A unit 64 high gives 48, which is
            // passed to Renderable with topUnit and a horizontal offset of 0.
            float verticalOffset = spawner.height / 2f + 16;
            entityManager.addComponent(effectId, new Renderable(topUnit, 0, verticalOffset));
            // Records the unit's own card id as the type to spawn on its death.
            entityManager.addComponent(topUnit, new Attack2(health.cardId));

            battleSystem.playSoundAt(GameAssets.sfxRemix, touchMapX);
        }
        return effectId;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        int unit = battleSystem.findBestTower(enemy);
        if (unit != 0) {
            Upgrade upgrade = entityManager.getComponent(unit, Upgrade.class);
            // Level 5 or more qualifies, and a tower without Upgrade never does. In that case the
            // tower's own Spawner is returned as the spot.
            if (upgrade != null && upgrade.level >= threshold)
                return entityManager.getComponent(unit, Spawner.class);
        }
        return null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }
}
