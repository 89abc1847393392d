/*
 * Defines the Fire Wall card. pickTarget spawns a vertical column of SpellBuilder entities at the
 * cast x, each with Speed(10), and plays a fireball sound there. buildAction returns the Spawner
 * of the entity named by the caster's Timed component, or null when the caster has no Timed. The
 * static block and buildInstance register the card's components.
 */
package com.dallaren.runeforge.c.spells.trap;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.cardSize;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.game.spell.SpellBuilder;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class FireWallSpell implements CostCalculator, TargetChooser {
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

        Animation art = GameAssets.frameSprites64At320y132;
        entities.addComponent(entity, new Sprite(art));
        entities.addComponent(entity, new Name("Fire Wall"));
        entities.addComponent(entity, new Level(2));
        entities.addComponent(entity, new Delay(4, 80));

        return entity;
    }

    @Override
    public int pickTarget(EntityFactory factory, EntityManager entities, BattleSystem battle, float startX, float startY, int casterId, boolean enemy) {
        float wallSpace = 20f;
        // The column starts at cardSize + 16 and steps by 20 while below 455. If cardSize were
        // 100, flames would sit at 116, 136 and so on up to 436, 17 in all. If the start is 455 or
        // more, no flame spawns, but the sound still plays and 1 is returned.
        for (int y = cardSize + 16; y < 455f; y = (int) (y + wallSpace)) {
            // startY is ignored; only the cast x decides where the wall stands.
            int flame = factory.spawnEntity(startX, y, enemy, SpellBuilder.typeId);
            entities.addComponent(flame, new Speed(10));
        }

        battle.playSoundAt(GameAssets.sfxSmallFireball, startX);

        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entities, BattleSystem battle, int casterId, boolean enemy) {
        Timed timedAction = entities.getComponent(casterId, Timed.class);
        // When Timed.target names an entity without a Spawner, null comes back as well.
        return timedAction != null ? entities.getComponent(timedAction.target, Spawner.class) : null;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return register(entities);
    }
}
