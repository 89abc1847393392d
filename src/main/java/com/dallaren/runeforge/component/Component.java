package com.dallaren.runeforge.component;

/**
 * Marks a data class that EntityManager can attach to an entity.
 */
public interface Component {

}
