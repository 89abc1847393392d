/*
 * Holds the tuning values for one card type and builds its entities at one and a half times the
 * animation's size. Class initialisation takes the next shared type id, builds one Stats object,
 * and registers a first entity in the shared card database. Later builds reuse that stats object,
 * so its values are set when the class loads.
 */
package com.dallaren.runeforge.spell;

import static com.dallaren.runeforge.animation.GameAssets.sfxRandomEffect2;
import static com.dallaren.runeforge.animation.GameAssets.sfxRightHook;
import static com.dallaren.runeforge.animation.GameAssets.shadowTexture;
import static com.dallaren.runeforge.animation.GameAssets.tooltipAnimation;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.progress.Stats;

public class TooltipBuilder implements CostCalculator {

    /**
     * Taken from the shared counter before the increment, so the value follows class
     * initialisation order.
     */
    public static final int typeId;

    /**
     * stats took 6 at class init; Upgrade reads the field anew on each build.
     */
    static int level = 6;
    public static float ratio = 0.1f;
    /**
     * Fixed at class init from ratio; later edits do not update it or stats.
     */
    public static float complement = 1.0f - ratio;
    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    public static float scale = 0.5f;

    /**
     * Every entity from build reads health, attackRange, cooldown, moveSpeed and damage from this
     * one object.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed); //builds the stats object


    static {
        typeId = nextTypeId++;
        // Runs after stats exists because the static block comes after the field initialisers.
        build(cardDatabase);

    }

    /**
     * Compares em by reference; only the cardDatabase object itself registers under typeId, the
     * rest use createEntity.
     */
    public static int build(EntityManager em) {
        int entityId;
        if (em == cardDatabase) {
            entityId = em.registerEntity(typeId); // the shared database keeps the prototype under this type id
        } else {
            entityId = em.createEntity();
        }
        Animation frame = tooltipAnimation;
        // The int cast truncates: a frame 25 pixels wide gives 37.5, kept as 37.
        int width = (int)(frame.width * 1.5f);
        int height = (int)(frame.height * 1.5f);

        em.addComponent(entityId, new Tween(stats.health));
        em.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        em.addComponent(entityId, new Range(stats.moveSpeed));
        em.addComponent(entityId, new Counter(stats.damage));
        em.addComponent(entityId, new Spawner(width, height));
        em.addComponent(entityId, new Blink());
        em.addComponent(entityId, new Facing());
        // 58.5f is one and a half times the 39f that builders with unscaled sprites pass.
        em.addComponent(entityId, new Unit(shadowTexture, 58.5f, 8f, 0f));
        em.addComponent(entityId, new Sprite(frame));
        em.addComponent(entityId, new Jitter(45f, 0.7f));
        em.addComponent(entityId, new TextureHolder(sfxRightHook));
        em.addComponent(entityId, new Sprite2(sfxRandomEffect2));
        em.addComponent(entityId, new Upgrade(level, 3.0f));
        em.addComponent(entityId, new Flag());

        return entityId;
    }

    /**
     * Delegates to build so a CostCalculator reference can make this card.
     */
    @Override
    public int buildInstance(EntityManager em) {
            return build(em);
    }
}
