package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Upgrade;

import java.util.Comparator;

//compares the progress level of an upgrade
public class IndexComparator implements Comparator {
	
	EntityManager table;

	public IndexComparator(EntityManager table) {
		this.table = table;
	}
	
	public int compareLevel(Integer entity1, Integer entity2) {
		// Every compared entity needs an Upgrade component; a missing one makes the lookup result
		// null and the field access throws.
		int p1 = table.getComponent(entity1,Upgrade.class).level;
		int p2 = table.getComponent(entity2,Upgrade.class).level;
		if (p1 < p2)
			return -1;
		else if (p1 > p2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments must be Integer entity ids.
		return compareLevel((Integer)o1,(Integer)o2);
	}

}
