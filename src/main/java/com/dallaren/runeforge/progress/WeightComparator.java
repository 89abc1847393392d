/*
 * Sorts entity ids ascending by the attack range GameProgress reports for each, read through the
 * EntityManager passed to the constructor.
 */
package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

public class WeightComparator implements Comparator {
	
	EntityManager table;

	public WeightComparator(EntityManager table) {
		this.table = table;
	}
	
	/**
	 * Ascending by attack range; equal ranges compare as 0.
	 */
	public int compareRange(Integer a, Integer b) {
		float range1 = GameProgress.getAttackRange(table,a);
		float range2 = GameProgress.getAttackRange(table,b);
		// A NaN range fails both tests and so compares equal to every other value.
		if (range1 < range2)
			return -1;
		else if (range1 > range2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Raw arguments must be Integer ids, or the casts throw.
		return compareRange((Integer)o1,(Integer)o2);
	}

}
