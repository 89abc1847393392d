/*
 * Builds the level 4 spell card template. Class loading turns the static fields into one Stats
 * object, claims a type id from the shared counter and registers the template in the card
 * database. Every later build or buildInstance call attaches the same components to an entity on
 * the manager passed in, reading stats only from tuning.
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
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Spell card template for level 4, with the same layout as variant Four and a different frame.
 */
public class SpellVariantSix
        implements CostCalculator {

    static int level = 4;
    public static float ratio = 0.5f;
    /**
     * Computed once at load: 1 - 0.5 gives 0.5, and later writes to ratio leave it unchanged.
     */
    public static float complement = 1f - ratio;

    private static float attackRange = 0.0f;
    private static float moveSpeed = 50f;
    public static float scale = 0.5f;

    /**
     * Built once from the values above; build reads health, attackRange, cooldown, moveSpeed and
     * damage only from here.
     */
    public static Stats tuning = new Stats(
            level, ratio, complement, scale, attackRange, moveSpeed);

    /**
     * Post-increment: if nextTypeId is 2 when this class loads, spellId becomes 2 and the counter
     * moves to 3.
     */
    public static final int spellId = GameProgress.nextTypeId++;

    // Registers the template in the card database when the class is loaded.
    static {
        // Must stay after tuning and spellId, or build would dereference a null tuning.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        // The branch below compares references, so only cardDatabase itself keeps the template
        // under spellId.
        int spell;
        // The card database keeps the template under its fixed id; elsewhere a new entity is made.
        if(entityManager == GameProgress.cardDatabase)
            spell = entityManager.registerEntity(spellId);
        else
            spell = entityManager.createEntity();

        Animation animation = GameAssets.frameSprites64At512y198;

        int animationWidth = animation.width;
        // The frame size is passed to Spawner without scaling.
        int animationHeight = animation.height;

        entityManager.addComponent(spell, new Tween(tuning.health));
        entityManager.addComponent(spell, new Physics(tuning.attackRange, tuning.cooldown));
        entityManager.addComponent(spell, new Range(tuning.moveSpeed));
        entityManager.addComponent(spell, new Counter(tuning.damage));
        entityManager.addComponent(spell, new Spawner(animationWidth, animationHeight));
        entityManager.addComponent(spell, new Blink());
        entityManager.addComponent(spell, new Facing());
        entityManager.addComponent(spell, new Unit(
                GameAssets.shadowTexture, 39, 8, 0));
        entityManager.addComponent(spell, new Sprite(animation));
        entityManager.addComponent(spell, new Jitter(45, 0.7f));
        entityManager.addComponent(spell, new TextureHolder(GameAssets.sfxRightHook));
        // level is read live here, unlike the copy tuning took at load.
        entityManager.addComponent(spell, new Upgrade(level, 3));
        entityManager.addComponent(spell, new Flag());
        return spell;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return build( entityManager);
    }
}
