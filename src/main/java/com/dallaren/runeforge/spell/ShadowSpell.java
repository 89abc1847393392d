/*
 * Defines the level 1 spell card, the lowest level among these spell classes, by giving one entity
 * a fixed set of components. Its stats come from static fields captured once at class load.
 * Loading also takes a type id from the shared counter and registers the template for it in the
 * card database. buildInstance builds further copies under new ids.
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
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Position;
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

public class ShadowSpell implements CostCalculator {

    /**
     * Passed both into settings here and into Upgrade in build. Both read the same 1 only while
     * this is not reassigned.
     */
    static int level = 1;
    public static float ratio = .65f;
    /**
     * About .35 for ratio .65, fixed at class load.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 62.5f;
    public static float scale = .7f;

    /**
     * Built before slot and the static block, which both depend on declaration order.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Increments the shared counter, so each loaded spell class takes a distinct value.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Runs once per class load, so the card database gets exactly one template from this
        // class.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        // Only the exact card database reference takes the registerEntity path.
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At896y198;
        // Used unscaled; the frame size goes straight to Spawner.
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
        // Takes the frame height, matching DarkSpell and HolySpell.
        entities.addComponent(id, new Position(anim.height, .5f));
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
