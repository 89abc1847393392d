/*
 * Defines the Reanimate card and its effect. The static initializer claims spellId from nextTypeId
 * and registers the card in cardDatabase, and buildInstance registers a fresh copy in another
 * manager. pickTarget takes a non-player unit at the cast point on the opposite side and creates
 * an effect entity with the card's art, linked to that unit through a Renderable. It then adds
 * Attack2 carrying ProgressBarBuilder.typeId to the unit and plays a sound. buildAction returns
 * the weakest unit's Spawner when its health ratio is under 0.35.
 */
package com.dallaren.runeforge.c.spells.attack;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Attack2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.spell.ProgressBarBuilder;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class ReanimateSpell implements CostCalculator, TargetChooser {
    public static final int spellId;

    static {
        spellId = nextTypeId++;
        register(cardDatabase);
    }

    /**
     * cardDatabase receives the entity tied to spellId, and any other manager receives a new id.
     * The components added afterwards are identical in both cases.
     */
    public static int register(EntityManager entities) {
        int entity;

        if (entities == cardDatabase) {
            entity = cardDatabase.registerEntity(spellId);
        } else {
            entity = entities.createEntity();
        }

        Animation art = GameAssets.frameSprites64At448y132;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Reanimate"));
        entities.addComponent(entity, new Level(4));
        // The Delay mana cost comes from ProgressBarBuilder.level, so changing that level
        // changes this card.
        entities.addComponent(entity, new Delay(ProgressBarBuilder.level - 1, 45));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        // As in Implode, the inverted flag searches the opposite side. A result of 0 or a unit
        // with Player leads to a return of 0, and no entity is created.
        int target = battle.findUnitAt(startX, startY, !enemy);
        Player player = entities.getComponent(target, Player.class);

        if (target != 0 && player == null) {
            int zombie = entities.createEntity();
            Spawner targetBox = entities.getComponent(target, Spawner.class);
            Animation flameArt = GameAssets.frameSprites64At448y132;
            entities.addComponent(zombie, new Sprite(flameArt));
            // Centres the 64-wide art on the target, assuming its Spawner is present, since
            // targetBox is not null-checked here.
            entities.addComponent(zombie, new Spawner(targetBox.x + targetBox.width / 2 - 32f, targetBox.y, flameArt.width, flameArt.height));
            entities.addComponent(zombie, new Tween2(0.5f, 1));

            float spriteOffset = 16;
            // The Renderable binds the effect to the target id with arguments 0 and half the
            // target height plus 16; for a target 60 high that is 46.
            Renderable body = new Renderable(target, 0, targetBox.height / 2f + spriteOffset);
            entities.addComponent(zombie, body);
            // Nothing is removed from the target; it only gains Attack2. The method returns the
            // new effect entity's id rather than the target's.
            entities.addComponent(target, new Attack2(ProgressBarBuilder.typeId));
            // The sound is placed at the cast x, not at the target's centre.
            battle.playSoundAt(GameAssets.sfxRemix, startX);
            return zombie;
        }

        return 0;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        float targetHealthThreshold = 0.35f;
        int target = battle.findWeakestUnit(enemy);

        if (target != 0) {
            Tween health = entities.getComponent(target, Tween.class);

            if (health != null) {
                // Same float ratio as Implode with a 0.35 limit: 17 of 50 gives 0.34 and
                // qualifies, while 18 of 50 gives 0.36 and does not. Unlike Implode, there is no
                // Physics condition.
                float healthRatio = (float) health.current / health.max;

                if (healthRatio < targetHealthThreshold)
                    return entities.getComponent(target, Spawner.class);
            }
        }

        return null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
