/*
 * Defines the Altruism spell card: loading the class takes a fresh type id and registers the card
 * in the card database, while buildInstance makes further copies through the same create method.
 * Casting through pickTarget adds 3 mana to every Cursor holder and spawns three icons over each
 * one that also has a Spawner. buildAction returns the screen-wide Spawner as its suggestion only
 * when the caster's full 3 points would fit.
 */
package com.dallaren.runeforge.spells;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.Set;

public class AltruismSpell implements CostCalculator, TargetChooser {
    /**
     * Taken from the shared counter at class load, so each spell class gets its own id in load
     * order. It must be declared above the static block so that create sees it already set.
     */
    public static final int spellId = GameProgress.nextTypeId++;

    static {
        create(GameProgress.cardDatabase);
    }

    /**
     * Only the card database gets the fixed spellId entity through registerEntity. Any other
     * manager gets a new id, so battle copies never share the card's id.
     */
    public static int create(EntityManager entityManager) {
        int newId;
        if (entityManager == GameProgress.cardDatabase)
            newId = entityManager.registerEntity(spellId);
        else
            newId = entityManager.createEntity();
        entityManager.addComponent(newId, new Sprite(GameAssets.frameSprites64At961y264));
        entityManager.addComponent(newId, new Name("Altruism"));
        entityManager.addComponent(newId, new Level(1));
        entityManager.addComponent(newId, new Delay(0, 45));
        return newId;
    }


    @Override
    public int pickTarget(EntityFactory entityFactory, EntityManager entityManager, BattleSystem battleSystem, float touchMapX, float touchMapY, int casterId, boolean enemy) {
        // All Cursor holders are affected regardless of touch point or side; with no holders
        // only the sound plays.
        Set<Integer> targets = entityManager.getEntityIds(Cursor.class);

        if (GameProgress.soundEnabled)
            GameAssets.sfxRandomEffect28.play();
        for (int target : targets) {
            Cursor cursor = entityManager.getComponent(target, Cursor.class);
            if (cursor != null) {
                // Clamps so mana never exceeds max: mana 8, max 10 gives 10, not 11.
                cursor.mana = Math.min(cursor.max, cursor.mana + 3);
                Spawner spawner = entityManager.getComponent(target, Spawner.class);
                if (spawner != null) {
                    // three icons side by side on top of the target
                    for (int i = -1; i < 2; i++) {
                        int entityId = entityManager.createEntity();
                        // Icons are centred on the spawner and laid one icon width apart. With x
                        // 100, width 40 and an icon width of 32, x is 104 plus 32 times i, which
                        // gives 72, 104 and 136, all at the spawner's top edge.
                        entityManager.addComponent(entityId, new Spawner(spawner.x + spawner.width / 2 - GameAssets.frameSprites32At0y0.width / 2 + GameAssets.frameSprites32At0y0.width * i, spawner.y + spawner.height, 32, 32));
                        entityManager.addComponent(entityId, new Speed(0.3f));
                        entityManager.addComponent(entityId, new Timer(0.3f, 1));
                        entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites32At0y0));
                    }
                }
            }
        }
        // Returns 1 even when no Cursor holder exists, so callers cannot tell from the result
        // whether anyone gained mana.
        return 1;
    }

    @Override
    public Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy) {
        Cursor cursor = entityManager.getComponent(casterId, Cursor.class);
        // Advised only if the whole +3 fits without clamping, so a gain of less than 3 is never
        // recommended.
        if (cursor != null && cursor.mana + 3 <= cursor.max)
            return GameProgress.screenSize;
        return null;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        return create(entityManager);
    }
}
