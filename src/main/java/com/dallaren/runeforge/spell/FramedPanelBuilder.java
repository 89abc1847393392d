/*
 * Holds the tuning values for one armoured card type and builds its entities at one and a quarter
 * times the animation's size. Class initialisation takes the next shared type id, builds a Stats
 * object and runs it through decay with the armor value, then registers a first entity in the
 * shared card database. Each build also adds a Layer2 component with the same armor, so armor
 * feeds both the stats and the entity.
 */
package com.dallaren.runeforge.spell;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites64At1856y66;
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
import com.dallaren.runeforge.component.Layer2;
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

public class FramedPanelBuilder implements CostCalculator {

    /**
     * Takes the shared counter's value before the increment, so it depends on class initialisation
     * order.
     */
    public static final int typeId;

    static int level = 2;
    public static float ratio = 0.25f;
    /**
     * Computed from ratio only at class init; changing ratio later does not update
     * this, nor stats.
     */
    public static float complement = 1.0f - ratio;
    private static float attackRange = 0.0f;
    private static float moveSpeed = 25.0f;
    public static float scale = 0.5f;
    /**
     * Read once by decay at class init and again by Layer2 on each build; the two agree only while
     * it stays 1.
     */
    private static int armor = 1;

    /**
     * Keeps the object decay returns, which all entities from build then read.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).decay(armor);

    /**
     * Constructing an instance initialises the class first, which registers the database entry.
     */
    public FramedPanelBuilder() {

    }

    static {
        typeId = nextTypeId++;
        // Runs after stats is built; moving this above the field initialisers would read
        // unset statics.
        build(cardDatabase);

    }

    /**
     * Uses == on em, so only the cardDatabase object registers under typeId; other managers get
     * createEntity.
     */
    public static int build(EntityManager em) {
        int entityId;
        if (em == cardDatabase) {
            entityId = em.registerEntity(typeId); // the shared database keeps the prototype under this type id
        } else {
            entityId = em.createEntity();
        }
        Animation frame = frameSprites64At1856y66;
        // The int cast truncates: a frame 30 pixels wide gives 37.5, kept as 37.
        int width = (int)(frame.width * 1.25f);
        int height = (int)(frame.height * 1.25f);

        em.addComponent(entityId, new Layer2(armor));
        em.addComponent(entityId, new Tween(stats.health));
        em.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        em.addComponent(entityId, new Range(stats.moveSpeed));
        em.addComponent(entityId, new Counter(stats.damage));
        em.addComponent(entityId, new Spawner(width, height));
        em.addComponent(entityId, new Blink());
        em.addComponent(entityId, new Facing());
        em.addComponent(entityId, new Unit(shadowTexture, 52f, 8f, -30.5f, 0f));
        em.addComponent(entityId, new Sprite(frame));
        em.addComponent(entityId, new Jitter(15f, 0.7f));
        em.addComponent(entityId, new TextureHolder(sfxRightHook));
        em.addComponent(entityId, new Sprite2(sfxRandomEffect2));
        em.addComponent(entityId, new Upgrade(level, 3.0f));
        em.addComponent(entityId, new Flag());

        return entityId;
    }

    /**
     * Delegates to build for callers holding only a CostCalculator.
     */
    @Override
    public int buildInstance(EntityManager em) {
            return build(em);
    }
}
