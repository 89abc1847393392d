/*
 * Holds the tuning values for one card type and builds its entities at one and a half times the
 * animation's size. Class initialisation takes the next shared type id, builds a Stats object and
 * passes it through shrink, then registers a first entity in the shared card database. Every later
 * build reads that same shrunk stats object and uses a Status component where some builders use a
 * Counter.
 */
package com.dallaren.runeforge.spell;

import static com.dallaren.runeforge.animation.GameAssets.bannerAnimation;
import static com.dallaren.runeforge.animation.GameAssets.sfxCartoonHit;
import static com.dallaren.runeforge.animation.GameAssets.sfxRandomEffect2;
import static com.dallaren.runeforge.animation.GameAssets.shadowTexture;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Status;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Blink;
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

public class BannerBuilder implements CostCalculator {

    /**
     * Taken from the shared counter before it is incremented, so its value depends on which
     * builder class is initialised first.
     */
    public static final int typeId;

    public static float maxWidth = 1.0f;
    public static float minWidth = 0.0f;
    static int level = 7;
    public static float ratio = 0.5f;
    /**
     * Fixed at class init from ratio; later edits to ratio do not change it.
     */
    public static float complement = 1.0f - ratio;
    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    public static float scale = 1.5f;

    /**
     * Holds whatever shrink returns, so every component built below reads the values after shrink.
     */
    public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).shrink(); //builds the stats object


    static {
        // Set before build because the cardDatabase branch registers the entity under typeId.
        typeId = nextTypeId++;
        // Must run after stats is set, which textual order of the static block guarantees.
        build(cardDatabase);

    }

    /**
     * Only the cardDatabase object itself, tested with ==, is given registerEntity; any other
     * manager gets a fresh id from createEntity.
     */
    public static int build(EntityManager em) {
        int entityId;
        if (em == cardDatabase) {
            entityId = em.registerEntity(typeId); // the shared database keeps the prototype under this type id
        } else {
            entityId = em.createEntity();
        }
        Animation frame = bannerAnimation;
        // The int cast truncates: a frame 25 pixels wide gives 37.5, kept as 37.
        int width = (int)(frame.width * 1.5f);
        int height = (int)(frame.height * 1.5f);

        em.addComponent(entityId, new Tween(stats.health));
        em.addComponent(entityId, new Physics(stats.attackRange, stats.cooldown));
        em.addComponent(entityId, new Range(stats.moveSpeed));
        // Integer halving also truncates, so a scaled height of 37 gives the values -18 and 18
        // here.
        em.addComponent(entityId, new Status(stats.damage, 0, -(height/2), width, height/2));
        em.addComponent(entityId, new Spawner(width, height));
        em.addComponent(entityId, new Blink());
        em.addComponent(entityId, new Facing());
        em.addComponent(entityId, new Unit(shadowTexture, 39f, 8f, 0f));
        em.addComponent(entityId, new Sprite(frame));
        em.addComponent(entityId, new Jitter(45f, 0.7f));
        em.addComponent(entityId, new TextureHolder(sfxCartoonHit));
        em.addComponent(entityId, new Sprite2(sfxRandomEffect2));
        em.addComponent(entityId, new Upgrade(level, 3.0f));
        em.addComponent(entityId, new Flag());

        return entityId;
    }

    /**
     * Delegates to the static build so a CostCalculator reference can make this card without
     * naming the class.
     */
    @Override
    public int buildInstance(EntityManager em) {
            return build(em);
    }
}
