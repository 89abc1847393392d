package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

public class DepthComparator implements Comparator {
	
	EntityManager table;

	public DepthComparator(EntityManager table) {
		this.table = table;
	}
	
	/**
	 * Ascending by card health; equal values compare as 0, leaving order to the sort's stability.
	 */
	public int compareHealth(Integer a, Integer b) {
		int r1 = GameProgress.getCardHealth(table,a);
		int r2 = GameProgress.getCardHealth(table,b);
		if (r1 < r2)
			return -1;
		else if (r1 > r2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments must be Integer entity ids.
		return compareHealth((Integer)o1,(Integer)o2);
	}

}
