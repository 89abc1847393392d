package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Upgrade;

import java.util.Comparator;

//compares cards by the level of their upgrade
public class CardComparator implements Comparator {
	
	EntityManager table;

	public CardComparator(EntityManager table) {
		this.table = table;
	}
	
	/**
	 * A card without an Upgrade reads as level 0.
	 */
	private int readLevel(int card) {
		Upgrade upgrade = (Upgrade) table.getComponent(card, Upgrade.class);
		if (upgrade != null) {
			return upgrade.level;
		}
		else return 0;
	}

	/**
	 * Ascending by upgrade level.
	 */
	public int compareCard(Integer card1, Integer card2) {
		int l1 = readLevel(card1);
		int l2 = readLevel(card2);
		if (l1 < l2)
			return -1;
		else if (l1 > l2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments must be Integer card ids.
		return compareCard((Integer)o1,(Integer)o2);
	}

}
