/*
 * Sorts entity ids ascending by the speed GameProgress reports for each, looked up in the
 * EntityManager held since construction.
 */
package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

//compares the speed of an entity
public class LevelComparator implements Comparator {
	
	EntityManager table;

	public LevelComparator(EntityManager table) {
		this.table = table;
	}
	
	/**
	 * Ascending by speed.
	 */
	public int compareSpeed(Integer entity1, Integer entity2) {
		float r1 = GameProgress.getSpeed(table,entity1);
		float r2 = GameProgress.getSpeed(table,entity2);
		// Speeds are compared with less and greater tests, so a NaN speed fails both and compares
		// equal to anything.
		if (r1 < r2)
			return -1;
		else if (r1 > r2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Other element types fail the Integer casts with ClassCastException.
		return compareSpeed((Integer)o1,(Integer)o2);
	}

}
