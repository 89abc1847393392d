/*
 * Builds a fixed prototype whose component values are literals rather than values derived from
 * tuning statics. Class initialization claims the next type id and then registers the prototype in
 * GameProgress.cardDatabase. buildInstance calls the same buildEntity to create copies in other
 * managers. Only a type id field is declared, so there is no stats object to change.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Team;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.spell.LightSkillBuilder;

/**
 * Prototype with fixed literals instead of Stats. It has a Team component and none of
 * Range, Blink, Facing, Jitter or Upgrade.
 */
public class StaticSlot implements CostCalculator {
    /**
     * Post-increment on the shared counter, declared before the static block so registration uses
     * the assigned id.
     */
    public static final int typeId = GameProgress.nextTypeId++;
    static {
        // register the prototype in the card database
        buildEntity(GameProgress.cardDatabase);
    }
    public static int buildEntity(EntityManager pool) {
        int index;
        // Reference comparison: only the card database instance registers under typeId, and others
        // get createEntity.
        if(pool == GameProgress.cardDatabase) {
            index = pool.registerEntity(typeId);
        } else {
            index = pool.createEntity();
        }
        Animation skin = GameAssets.frameSprites64At384y132;
        int width = skin.width, height = skin.height;
        pool.addComponent(index, new Tween(5));
        // The first Physics argument is Float.MAX_VALUE, the largest float, instead of a stats
        // value.
        pool.addComponent(index, new Physics(Float.MAX_VALUE, 15f));
        // Color's id comes from LightSkillBuilder.slotId instead of a factory's typeId. The
        // offsets are integer halves and thirds of the skin size, so 64 by 64 gives 32 and 21.
        pool.addComponent(index, new Color(LightSkillBuilder.slotId, width/2, height/3, 1));
        pool.addComponent(index, new Team(1));
        pool.addComponent(index, new Spawner(width, height));
        pool.addComponent(index, new Unit(GameAssets.shadowTexture, 26.0f, 16, 0));
        pool.addComponent(index, new Sprite(skin));
        pool.addComponent(index, new TextureHolder(GameAssets.sfxBubbling));
        pool.addComponent(index, new Sprite2(GameAssets.sfxRandomEffect2));
        pool.addComponent(index, new Flag());
        return index;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return buildEntity(entities);
    }
}
