/*
 * Builds the entity for one spell card from fixed stats and components, with the sprite box 1.4
 * times the animation frame. Class loading reserves a type id from GameProgress and builds the
 * template into the card database under it. buildInstance produces further copies with fresh ids
 * in other managers.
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

public class LightSpell implements CostCalculator {

    /**
     * Also read by Upgrade on each build, so Upgrade and settings agree only while this is left
     * unchanged after load.
     */
    static int level = 6;
    public static float ratio = .3f;
    /**
     * About .7 for ratio .3; it is not recomputed if ratio changes.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 200f;
    public static float scale = 1.5f;

    /**
     * Not halved, so build passes these values straight through to the components.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Must be assigned before the static block below reads it through build.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // The card database path reuses slot, so calling build with it twice targets the same id.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At960y132;

        // Truncates after scaling: a width of 33 gives 46.2 and so 46.
        int sizeX = (int)(anim.width * 1.4f);
        int sizeY = (int)(anim.height * 1.4f);

        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Same value as in EarthSpell and StoneSpell.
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
