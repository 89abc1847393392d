package com.dallaren.runeforge.component;

import java.util.HashMap;

/**
 * Seconds left for each component class added with a weight.
 */
public class ComponentWeights implements Component {

    /**
     * Keyed by each component's runtime class, so a subclass gets its own entry.
     */
    public HashMap<Class, Float> weights = new HashMap<>();
}
