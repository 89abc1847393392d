/*
 * Defines a spell card that shares EarthSpell's stats except for level, and fills one entity with
 * a fixed component list. On class load it takes a type id from GameProgress.nextTypeId and
 * registers the template under that id in the card database. Later buildInstance calls add copies
 * with fresh ids to the given manager.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.animation.TextureAnimation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Same pattern as EarthSpell with a lower level and unscaled sprite size; stats are not halved.
 */
public class StoneSpell implements CostCalculator {

    /**
     * Read again by Upgrade in every build, so changing it after load makes Upgrade and settings
     * disagree.
     */
    static int level = 2;
    public static float ratio = .3f;
    /**
     * About .7 for ratio .3; computed once during class initialisation.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 200f;
    public static float scale = 1.5f;

    /**
     * No halve() here, so Physics and Upgrade both see the same level value of 2.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Depends on how many spell classes loaded first, because each one increments the shared
     * counter.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Sits after slot so that registerEntity receives the assigned value rather than 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // Given the card database, this uses the fixed slot. Given anything else, it creates a new
        // id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At832y132;
        // Taken straight from the frame, where EarthSpell scales the frame by 1.2.
        int sizeX = anim.width;
        int sizeY = anim.height;

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Same value as in EarthSpell and LightSpell.
        entities.addComponent(id, new Fade(180f));
        entities.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
        entities.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
        entities.addComponent(id, new Upgrade(level, 3f));
        entities.addComponent(id, new Flag());
        return id;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return build(entities);
    }
}
