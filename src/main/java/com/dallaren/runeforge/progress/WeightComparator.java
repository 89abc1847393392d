package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

public class WeightComparator implements Comparator {
	
	EntityManager table;

	public WeightComparator(EntityManager table) {
		this.table = table;
	}
	
	/**
	 * Ascending by duration value; equal durations compare as 0.
	 */
	public int compareDuration(Integer a, Integer b) {
		float lifetime1 = GameProgress.getDurationValue(table,a);
		float lifetime2 = GameProgress.getDurationValue(table,b);
		if (lifetime1 < lifetime2)
			return -1;
		else if (lifetime1 > lifetime2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments must be Integer entity ids.
		return compareDuration((Integer)o1,(Integer)o2);
	}

}
