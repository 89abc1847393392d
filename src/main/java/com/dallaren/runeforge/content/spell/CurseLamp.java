package com.dallaren.runeforge.content.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;

/**
 * The lamp the Curse Lamp card (spell2/CurseLampSpell) spawns, as MageTemplate is the unit of the
 * Magic Lamp card. The card reads tier as its Delay mana cost; the template is registered under
 * spawnTypeId.
 */
public class CurseLamp implements CostCalculator {

    /**
     * Public and not final, so a change alters the cost the card reads afterwards.
     */
    public static int tier = 6;

    /**
     * Assigned from the shared counter during initialization, so it depends on class load order.
     */
    public static final int spawnTypeId = GameProgress.nextTypeId++;

    static {
        // The first build goes into the card database, under spawnTypeId.
        build(GameProgress.cardDatabase);
    }

    public static int build(EntityManager db) {
        int base;
        // A reference comparison: only the shared database itself registers under spawnTypeId.
        // Every other manager, even one holding the same data, gets a fresh id.
        if (db == GameProgress.cardDatabase) base = db.registerEntity(spawnTypeId);
        else base = db.createEntity();

        // Its width and height also size the Spawner below.
        Animation animation = GameAssets.frameSprites64At1984y198;

        // Five health points, starting full.
        db.addComponent(base, new Tween(5));
        db.addComponent(base, new Spawner(animation.width, animation.height));
        db.addComponent(base, new Unit(GameAssets.shadowTexture, 26.0f, 16.0f, 0.0f));
        db.addComponent(base, new Sprite(animation));
        db.addComponent(base, new Flag());
        return base;
    }

    @Override
    public int buildInstance(EntityManager db) {
        // Returns the id of the newly built entity.
        return build(db);
    }
}
