package com.dallaren.runeforge.prefab.unit;

import com.dallaren.runeforge.progress.GameProgress;

/**
 * Projectile type of MultiSlot's first emitter, known only by its id. MultiSlot adds its second
 * Color (GhostFactory) to the same entity afterwards, which replaces this one.
 */
public class PrimarySpawnFactory {

	/**
	 * Takes the next value of the shared nextTypeId counter, so the id depends on the order of class
	 * loading.
	 */
	public static final int typeId = GameProgress.nextTypeId++;
}
