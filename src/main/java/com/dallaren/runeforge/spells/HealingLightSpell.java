/*
 * Defines the Healing Light spell card, registered in the card database on class load and copied
 * by buildInstance. pickTarget heals the top non-player unit under the touch through
 * battleSystem.applyHeal, draws a light ray over it, floats the returned amount as text above it,
 * and returns the ray's id. buildAction proposes the weakest unit of the given side only when its
 * health ratio is below 20%.
 */
package com.dallaren.runeforge.spells;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Bounds;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class HealingLightSpell implements CostCalculator, TargetChooser {
    /**
     * Assigned from the shared counter at class load, before the static block runs create.
     */
    public static final int spellId = GameProgress.nextTypeId++;

    static {
        create(GameProgress.cardDatabase);
    }

    public static int create(EntityManager entityManager) {
        int newId;
        // Only the card database gets the entity fixed at spellId, and every other manager gets a
        // new id.
        if (entityManager == GameProgress.cardDatabase)
            newId = entityManager.registerEntity(spellId);
        else
            newId = entityManager.createEntity();
        Animation spriteSheet = GameAssets.frameSprites64At448y264;
        entityManager.addComponent(newId, new Sprite(spriteSheet));
        entityManager.addComponent(newId, new Name("Healing Light"));
        entityManager.addComponent(newId, new Level(4));
        entityManager.addComponent(newId, new Delay(2, 40));
        return newId;
    }


    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float touchMapX, float touchMapY, int casterId, boolean enemy) {
        // Searches the side opposite to the caster's; 0 means no unit was found there.
        int topUnit = battleSystem.findUnitAt(touchMapX, touchMapY, !enemy);
        Player player = entityManager.getComponent(topUnit, Player.class);

        int rayId = 0;
        // Requires both a found unit and no Player component. Otherwise nothing is created and 0
        // is returned.
        if (topUnit != 0 && player == null) {
            rayId = entityManager.createEntity();
            Spawner spawner = entityManager.getComponent(topUnit, Spawner.class);
            Animation spriteSheet = GameAssets.frameSprites1024At64y0;
            entityManager.addComponent(rayId, new Sprite(spriteSheet));
            // The ray is 64 wide and 1024 tall, centred on the unit's middle by subtracting 32 and
            // starting at the unit's y.
            entityManager.addComponent(rayId, new Spawner(spawner.x + spawner.width / 2 - 32.0f, spawner.y, 64, 1024));
            entityManager.addComponent(rayId, new Speed(0.5f));
            entityManager.addComponent(rayId, new Tween2(0.5f, 0));
            // The number shown is whatever applyHeal returns for the 25-point request, not
            // necessarily 25.
            int effectiveness = battleSystem.applyHeal(topUnit, 25, entityManager.getComponent(topUnit, Tween.class));
            // The text sits at the unit's horizontal centre and at its top edge, which is
            // spawner.y plus its height.
            entityManager.addComponent(entityFactory.createText(String.valueOf(effectiveness), spawner.x + spawner.width / 2, spawner.y + spawner.height), new Bounds(1, 1, 0, 1));
            battleSystem.playSoundAt(GameAssets.sfxRemix, touchMapX);
        }
        return rayId;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        int weakest = battleSystem.findWeakestUnit(enemy);
        if (weakest != 0) {
            Tween weakestTween = entityManager.getComponent(weakest, Tween.class);
            if (weakestTween != null) {
                // The float cast avoids integer division. Current 15 and max 100 give 0.15, so the
                // unit's Spawner is returned, whereas int division would give 0. Exactly 20 of 100
                // gives 0.2, which is not below the limit, so the result is null.
                float relativeHealth = (float) weakestTween.current / weakestTween.max;
                if (relativeHealth < 0.2f) {
                    return entityManager.getComponent(weakest, Spawner.class);
                }
            }
        }
        return null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }

}
