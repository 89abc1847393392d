package com.dallaren.runeforge.entity.archetype;

import static com.dallaren.runeforge.progress.GameProgress.cardDatabase;
import static com.dallaren.runeforge.progress.GameProgress.nextTypeId;

/**
 * Archetype known only by its id, which BattleResultState reads as a default; its template in the
 * card database is an entity without components.
 */
public class PlaneOfFire {
    /**
     * Ids follow class-initialisation order, since each archetype takes the current nextTypeId and
     * bumps it.
     */
    public static final int typeId=nextTypeId++;

    static {
        // the card database keeps the template under this archetype's type id
        cardDatabase.registerEntity(typeId);
    }
}
