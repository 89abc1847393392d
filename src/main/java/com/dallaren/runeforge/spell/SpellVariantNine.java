/*
 * Builds the level 6 spell card template on an entity of whatever EntityManager is passed. Class
 * loading fixes tuning from the static fields, takes a type id and registers the template in the
 * card database. buildInstance reuses the same build path to add fresh copies elsewhere, and the
 * textual order of the static fields is what makes tuning and spellId ready before that first
 * build.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Spell card template for level 6. Like variant Eight, it uses Spread(16, 3) and a moveSpeed of 25.
 */
public class SpellVariantNine
        implements CostCalculator {

    static int level = 6;
    public static float ratio = 0.5f;
    /**
     * Evaluated once at load from ratio: 1 - 0.5 gives 0.5.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0.0f;
    private static float moveSpeed = 25f;
    public static float scale = 0.5f;

    /**
     * The only source build uses for health, attackRange, cooldown, moveSpeed and damage; the raw
     * fields above are not read again after this line.
     */
    public static Stats tuning = new Stats(
            level, ratio, complement, scale, attackRange, moveSpeed);

    public static final int spellId = GameProgress.nextTypeId++;

    // Registers the template in the card database when the class is loaded.
    static {
        // This must come after tuning and spellId, or build would find tuning null and register
        // under an id of 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // The manager check below is by reference; only the cardDatabase instance itself registers
        // under spellId.
        int spell;
        // The card database keeps the template under its fixed id; elsewhere a new entity is made.
        if(entityManager == GameProgress.cardDatabase)
            spell = entityManager.registerEntity(spellId);
        else
            spell = entityManager.createEntity();

        Animation animation = GameAssets.frameSprites64At1984y0;

        int animationWidth = animation.width;
        int animationHeight = animation.height;

        entityManager.addComponent(spell, new Tween(tuning.health));
        entityManager.addComponent(spell, new Physics(tuning.attackRange, tuning.cooldown));
        entityManager.addComponent(spell, new Range(tuning.moveSpeed));
        entityManager.addComponent(spell, new Counter(tuning.damage));
        // Spawner takes the frame's width and height exactly as the Animation reports them.
        entityManager.addComponent(spell, new Spawner(animationWidth, animationHeight));
        entityManager.addComponent(spell, new Blink());
        entityManager.addComponent(spell, new Facing());
        entityManager.addComponent(spell, new Unit(
                GameAssets.shadowTexture, 39, 8, 0));
        entityManager.addComponent(spell, new Sprite(animation));
        entityManager.addComponent(spell, new Spread(16, 3));
        entityManager.addComponent(spell, new TextureHolder(GameAssets.sfxRightHook));
        entityManager.addComponent(spell, new Sprite2(GameAssets.sfxRandomEffect2));
        // Upgrade gets the current static level of 6, not the copy inside tuning.
        entityManager.addComponent(spell, new Upgrade(level, 3));
        entityManager.addComponent(spell, new Flag());
        return spell;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // A call with cardDatabase repeats registerEntity under the same spellId.
        return build( entityManager);
    }
}
