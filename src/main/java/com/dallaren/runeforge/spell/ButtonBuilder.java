/*
 * Holds the tuning values for one card type and assembles its entities from fourteen components at
 * the animation's own size. Class initialisation draws the next shared type id, builds one Stats
 * object, then registers a first entity in the shared card database under that id. build is the
 * one path for both the database entry and later entities, which all read the same stats.
 */
package com.dallaren.runeforge.spell;

import static com.dallaren.runeforge.animation.GameAssets.buttonAnimation;
import static com.dallaren.runeforge.animation.GameAssets.sfxRandomEffect2;
import static com.dallaren.runeforge.animation.GameAssets.sfxRightHook;
import static com.dallaren.runeforge.animation.GameAssets.shadowTexture;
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

public class ButtonBuilder implements CostCalculator {

    /**
     * Post-increment takes the counter's current value, so the id follows the order in which
     * builder classes are initialised.
     */
    public static final int typeId;

    /**
     * stats received the value 4 at class init; Upgrade reads the field anew at each build.
     */
    static int level = 4;
    public static float ratio = 0.75f;
    /**
     * Fixed at class init: 1.0 - 0.75 gives 0.25; later edits to ratio do not change it.
     */
    public static float complement = 1.0f - ratio;
    private static float attackRange = 0.0f;
    /**
     * Reaches entities only through stats: Range is given stats.moveSpeed, not this field.
     */
    private static float moveSpeed = 25.0f;
    public static float scale = 1.1f;

    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed); //builds the stats object


    static {
        // Must come before build, whose cardDatabase branch registers under typeId.
        typeId = nextTypeId++;
        // Runs after stats exists because the static block follows the field initialisers.
        build(cardDatabase);

    }

    /**
     * Uses reference equality, so a manager other than the cardDatabase object gets createEntity
     * even if it holds the same data; returns the new entity id.
     */
    public static int build(EntityManager em) {
        int entityId;
        if (em == cardDatabase) {
            entityId = em.registerEntity(typeId); // the shared database keeps the prototype under this type id
        } else {
            entityId = em.createEntity();
        }
        Animation frame = buttonAnimation;
        int width = frame.width; //default sprite size
        int height = frame.height;

        em.addComponent(entityId, new Tween(stats.health));
        em.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        em.addComponent(entityId, new Range(stats.moveSpeed));
        em.addComponent(entityId, new Counter(stats.damage));
        em.addComponent(entityId, new Spawner(width, height));
        em.addComponent(entityId, new Blink());
        em.addComponent(entityId, new Facing());
        em.addComponent(entityId, new Unit(shadowTexture, 39f, 8f, 0f));
        em.addComponent(entityId, new Sprite(frame));
        em.addComponent(entityId, new Jitter(15f, 0.7f));
        em.addComponent(entityId, new TextureHolder(sfxRightHook));
        em.addComponent(entityId, new Sprite2(sfxRandomEffect2));
        em.addComponent(entityId, new Upgrade(level, 3.0f));
        em.addComponent(entityId, new Flag());

        return entityId;
    }

    /**
     * An instance exists only after class init, so the database entry is registered before this
     * can run.
     */
    @Override
    public int buildInstance(EntityManager em) {
            return build(em);
    }
}
