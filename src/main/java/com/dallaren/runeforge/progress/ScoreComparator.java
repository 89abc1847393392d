/*
 * Sorts entity ids ascending by the integer card value GameProgress reports for each, using the
 * EntityManager held since construction.
 */
package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;

import java.util.Comparator;

//compares the worth of a card
public class ScoreComparator implements Comparator {
	
	EntityManager table;

	public ScoreComparator(EntityManager table) {
		this.table = table;
	}
	
	public int compareScore(Integer entity1, Integer entity2) {
		int p1 = GameProgress.getCardValue(table,entity1);
		int p2 = GameProgress.getCardValue(table,entity2);
		// Separate tests cannot overflow: values 2147483647 and -1 give 1, where p1 - p2 would
		// wrap negative.
		if (p1 < p2)
			return -1;
		else if (p1 > p2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareScore((Integer)o1,(Integer)o2);
	}

}
