/*
 * Builds the entity for one spell card from static stats and a fixed component list, with the
 * sprite box enlarged beyond the animation frame. Loading the class takes the next type id and
 * registers a template entity under it in the card database. buildInstance then reuses build to
 * add new copies to another manager.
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

public class EarthSpell implements CostCalculator {

    static int level = 4;
    public static float ratio = .3f;
    /**
     * Derived once at load; with ratio .3 it holds about .7.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 200f;
    public static float scale = 1.5f;

    /**
     * Stats is built from the fields above it, so those fields must stay declared before this
     * line.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    public static final int slot = GameProgress.nextTypeId++;

    static {
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // Passing in the card database registers the same slot again instead of allocating a fresh
        // id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At896y132;

        // The cast truncates: a width of 33 scales to 39.6 and becomes 39.
        int sizeX = (int)(anim.width * 1.2f);
        int sizeY = (int)(anim.height * 1.2f);

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Shared with LightSpell and StoneSpell. The Position component that the .7-scale spells
        // attach is not added here.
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
