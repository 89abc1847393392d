/*
 * Builds the level 5 spell card that departs most from the other templates. Its Stats pass through
 * shrink, its frame size is scaled by 1.25, and a Status component sized from that frame takes the
 * place of Counter. As with the others, class loading computes tuning, takes a type id and
 * registers the template in the card database before any buildInstance call can run.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Status;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

public class SpellVariantOne
        implements CostCalculator {

    /**
     * Neither this nor minScale is read anywhere in this class.
     */
    public static float fullScale = 1.0f;
    public static float minScale = 0.0f;
    static int level = 5;
    public static float ratio = 0.5f;
    public static float complement = 1.0f - ratio;

    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    public static float scale = 1.5f;

    public static Stats tuning = new Stats(
            level, ratio, complement, scale, attackRange, moveSpeed).shrink();

    /**
     * Post-increment: a counter at 3 gives this class 3 and leaves 4 for the next template loaded.
     */
    public static final int spellId = GameProgress.nextTypeId++;

    // Registers the template in the card database when the class is loaded.
    static {
        // This must stay below tuning and spellId, or build would see a null tuning and an id of
        // 0.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager entityManager) {
        int spell;
        // The card database keeps the template under its fixed id; elsewhere a new entity is made.
        if(entityManager == GameProgress.cardDatabase)
            spell = entityManager.registerEntity(spellId);
        else
            spell = entityManager.createEntity();

        Animation animation = GameAssets.frameSprites64At1536y132;

        // The multiply happens in float and the cast truncates: a 64-pixel frame gives (int) 80.0
        // = 80, while a 50-pixel one gives 62.5, cut to 62.
        int animationWidth = (int) (
                animation.width * 1.25f);
        int animationHeight = (int) (
                animation.height * 1.25f);

        entityManager.addComponent(spell, new Tween(tuning.health));
        entityManager.addComponent(spell, new Physics(tuning.attackRange, tuning.cooldown));
        entityManager.addComponent(spell, new Range(tuning.moveSpeed));
        // Status gets damage plus four values taken from the scaled size; for an 80 by 80 result
        // they are 0, -40, 80 and 40. Integer division makes an odd height such as 81 give -40 and
        // 40.
        entityManager.addComponent(spell, new Status(tuning.damage,
                0, -(animationHeight / 2), animationWidth,animationHeight/2));
        entityManager.addComponent(spell, new Spawner(animationWidth, animationHeight));
        entityManager.addComponent(spell, new Blink());
        entityManager.addComponent(spell, new Facing());
        entityManager.addComponent(spell, new Unit(
                GameAssets.shadowTexture, 39, 8, 0));
        entityManager.addComponent(spell, new Sprite(animation));
        entityManager.addComponent(spell, new Jitter(45, 0.7f));
        // This is the only template shown whose TextureHolder gets sfxCartoonHit instead of
        // sfxRightHook.
        entityManager.addComponent(spell, new TextureHolder(GameAssets.sfxCartoonHit));
        entityManager.addComponent(spell, new Sprite2(GameAssets.sfxRandomEffect2));
        entityManager.addComponent(spell, new Upgrade(level, 3));
        entityManager.addComponent(spell, new Flag());
        return spell;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // This builds a full new spell on the manager it is given, so calling it adds
        // an entity there.
        return build( entityManager);
    }
}
