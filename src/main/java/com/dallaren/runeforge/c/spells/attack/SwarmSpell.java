/*
 * Defines the Swarm card, which spawns eight units of type ListItemPanel.id in two columns of four
 * on the caster's side. Each unit gets a random Range, a Tween2, a Tween(1, false) and a Counter
 * damage of 1. buildAction returns screenSize with no condition. The static block and
 * buildInstance register the card's sprite, name, level and Delay.
 */
package com.dallaren.runeforge.c.spells.attack;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;
import static com.dallaren.runeforge.progress.GameProgress.screenSize;

import com.badlogic.gdx.math.MathUtils;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.spell.ListItemPanel;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class SwarmSpell implements CostCalculator, TargetChooser {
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

        Animation art = GameAssets.frameSprites64At576y264;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Swarm"));
        entities.addComponent(entity, new Level(2));
        entities.addComponent(entity, new Delay(3, 45));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        // For the enemy side the columns start at x 1088 and step 64 leftward; otherwise they
        // start at 160 and step 64 rightward. The second column therefore sits at 1024 or 224.
        float xOffset = enemy ? 1088f : 160f;

        // two columns of four, the second one shifted down by half a row
        for (int column = 0; column < 2; column++) {
            // The base y is 250 - 128 + 32 = 154 and column 1 adds 32. Rows therefore fall at 154,
            // 218, 282, 346 and at 186, 250, 314, 378.
            float yOffset = column * 32 + (250f - 4 * 64f / 2f + 32f);

            for (int row = 0; row < 4; row++) {
                int imp = factory.spawnEntity(xOffset + (enemy ? column * -64 : column * 64), yOffset, enemy, ListItemPanel.id);
                // MathUtils.random() returns a float in [0, 1), so each unit's Range lies in [100,
                // 150).
                Range speed = new Range(100 + MathUtils.random() * 50);
                entities.addComponent(imp, speed);
                entities.addComponent(imp, new Tween2(0.2f, 1));
                entities.addComponent(imp, new Tween(1, false));
                // The Counter is read back from the spawned entity, so the ListItemPanel prefab
                // has to supply one before its damage can be set to 1.
                Counter counter = entities.getComponent(imp, Counter.class);
                counter.damage = 1;

                yOffset += 64;
            }
        }

        // Returns 1 on every cast. The cast point is not used.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        return screenSize;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
