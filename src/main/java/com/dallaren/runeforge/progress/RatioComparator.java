package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

public class RatioComparator implements Comparator {
	
	EntityManager table;

	public RatioComparator(EntityManager table) {
		this.table = table;
	}
	
	public int compareRatio(Integer a, Integer b) {
		// Ratio is card value over cooldown; a cooldown of zero yields infinity or NaN,
		// and NaN compares equal to everything.
		float r1 = GameProgress.getCardValue(table,a)/GameProgress.getCooldown(table, a);
		float r2 = GameProgress.getCardValue(table,b)/GameProgress.getCooldown(table, b);
		if (r1 < r2)
			return -1;
		else if (r1 > r2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments must be Integer entity ids.
		return compareRatio((Integer)o1,(Integer)o2);
	}

}
