package com.dallaren.runeforge.callbacks;

import com.dallaren.runeforge.component.EntityManager;

/**
 * A card type: builds its entity in the given manager and returns the entity id.
 */
public interface CostCalculator {

    /**
     * The card spells here delegate to their static build, which adds an entity on every call.
     */
    int buildInstance(EntityManager entityManager);
}
