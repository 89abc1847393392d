/*
 * Assembles a spell entity from halved stats and a fixed component list that includes Animation
 * and Jitter. At class load the settings are computed, a type id is drawn from
 * GameProgress.nextTypeId, and the static block registers the template under that id in the card
 * database. Every later build adds the same components to a new entity in the given manager.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.animation.TextureAnimation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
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
 * Builds one spell entity from fixed stats; buildInstance builds a
 * fresh entity and returns its id.
 */
public class FireSpell implements CostCalculator {

    /**
     * Changing this after class load affects only Upgrade, because settings has already been
     * computed from it.
     */
    static int level = 2;
    public static float ratio = .9f;
    /**
     * Derived from ratio, so with ratio .9 this is about 0.1; change ratio here, not complement, to
     * keep the pair summing to 1.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0;
    private static float moveSpeed = 100f;
    /**
     * Only feeds Stats at load; build never reads scale directly.
     */
    public static float scale = 5;

    /**
     * build reads only this halved object for Tween, Physics, Range, Counter and Animation, never
     * the raw fields.
     */
    public static Stats settings = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).halve();

    /**
     * Class load order fixes this number, since each spell class takes one value from the shared
     * counter.
     */
    public static final int slot = GameProgress.nextTypeId++;

    static {
        // Runs after slot is assigned because static initialisers run top to bottom.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entities) {
        int id = entities != GameProgress.cardDatabase ? entities.createEntity() : entities.registerEntity(slot);
        TextureAnimation anim = GameAssets.frameSprites64At1024y132;
        int sizeX = anim.width;
        int sizeY = anim.height;
        entities.addComponent(id, new Tween(settings.health));
        entities.addComponent(id, new Physics(settings.attackRange, settings.cooldown));
        entities.addComponent(id, new Range(settings.moveSpeed));
        entities.addComponent(id, new Counter(settings.damage));
        // Takes the frame width and the same damage figure that Counter receives.
        entities.addComponent(id, new Animation(anim.width, settings.damage));
        entities.addComponent(id, new Spawner(sizeX, sizeY));
        entities.addComponent(id, new Blink());
        entities.addComponent(id, new Facing());
        entities.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
        entities.addComponent(id, new Sprite(anim));
        // Same arguments as in WaterSpell and WindSpell.
        entities.addComponent(id, new Jitter(45f, 0.7f));
        entities.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
        entities.addComponent(id, new Sprite2(GameAssets.sfxBigBomb));
        // Uses the raw level value, not the halved settings, so upgrades see 2 here while Physics
        // gets the halved figure.
        entities.addComponent(id, new Upgrade(level, 3f));
        entities.addComponent(id, new Flag());
        return id;
    }

    @Override
    public int buildInstance(EntityManager entities) {
        return build(entities);
    }
}
