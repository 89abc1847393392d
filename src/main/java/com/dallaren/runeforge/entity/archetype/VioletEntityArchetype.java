/*
 * Sets up one archetype: its template is registered in cardDatabase when the class initialises,
 * and its copies are built on demand. The typeId field claims the next counter value first, and
 * the static block then registers through assemble. buildInstance reuses the same method, so
 * runtime entities in other managers get identical components.
 */
package com.dallaren.runeforge.entity.archetype;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Inventory;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Position3;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.spells.AltruismSpell;
import com.dallaren.runeforge.spells.CleansingSpell;
import com.dallaren.runeforge.spells.HealingLightSpell;
import com.dallaren.runeforge.spells.RebirthSpell;

import static com.dallaren.runeforge.animation.GameAssets.frameSprites256At512y0;
import static com.dallaren.runeforge.animation.GameAssets.shadowTexture;
import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

public class VioletEntityArchetype implements CostCalculator {
    /**
     * Ids follow class-initialisation order, since each archetype takes the current nextTypeId and
     * bumps it; loading the classes in another order renumbers them.
     */
    public static final int typeId=nextTypeId++;

    static {
        // Must follow the typeId declaration, since static initialisers run in order and
        // registration reads typeId.
        assemble(cardDatabase);
    }

    public static int assemble(EntityManager em){

        // the card database keeps the template under this archetype's type id
        int entity;
        // An identity check against cardDatabase picks registerEntity; any other manager gets
        // createEntity.
        if(em==cardDatabase)
            entity=em.registerEntity(typeId);
        else
            entity=em.createEntity();

        // This animation alone decides the sprite and spawner sizes below.
        Animation frame = frameSprites256At512y0;
        em.addComponent(entity,new Sprite(frame));
        // Sizing the Spawner from frame keeps it in step with the Sprite's animation.
        em.addComponent(entity, new Spawner(frame.width,frame.height));
        em.addComponent(entity,new Blink());
        em.addComponent(entity,new Facing());
        em.addComponent(entity,new Jitter(5f,0.7f));
        em.addComponent(entity, new Unit(shadowTexture,64,16,-19,0));
        em.addComponent(entity,new Tween(100));
        em.addComponent(entity,new Range(300));
        em.addComponent(entity,new Flag());
        em.addComponent(entity,new Player());
        em.addComponent(entity,new Position3(0.3882353f,0,0.5686275f));
        // The inventory holds these four spellId values in order; reading them may initialise the
        // spell classes if they are not constants.
        em.addComponent(entity,new Inventory(
            AltruismSpell.spellId, CleansingSpell.spellId, HealingLightSpell.spellId, RebirthSpell.spellId
        ));

        return entity;
    }

    /**
     * Returns the entity number assemble obtained from em.
     */
    @Override
    public int buildInstance(EntityManager em) {
        return assemble(em);
    }
}
