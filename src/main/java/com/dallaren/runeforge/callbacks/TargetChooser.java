package com.dallaren.runeforge.callbacks;

import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * A card that is cast on a target: picks the target at a touch point, and builds the action an
 * AI caster would take.
 */
public interface TargetChooser {

    /**
     * No touch point is passed here, so the target has to come from the battle state alone.
     */
    Spawner buildAction(EntityManager entityManager, BattleSystem battleSystem, int casterId, boolean enemy);

    int pickTarget(EntityFactory factory, EntityManager entityManager, BattleSystem battleSystem, float x, float y,
            int casterId, boolean enemy);
}
