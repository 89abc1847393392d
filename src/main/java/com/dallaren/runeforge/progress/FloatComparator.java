/*
 * Sorts entity ids by the x coordinate of their Spawner component. The coordinate is read through
 * the EntityManager given at construction, and an entity without a Spawner counts as x = 0.
 */
package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Spawner;

import java.util.Comparator;

//compares the x positions of spawners
public class FloatComparator implements Comparator {
	
	EntityManager table;

	public FloatComparator(EntityManager table) {
		this.table = table;
	}
	
	private float readX(int entity) {
		Spawner spawner = table.getComponent(entity, Spawner.class);
		// A missing Spawner falls back to 0, so among x values -2 and 3 such an entity sorts
		// between them.
		if (spawner != null) {
			return spawner.x;
		}
		else return 0;
	}

	/**
	 * Ascending by spawner x.
	 */
	public int compareX(Integer entity1, Integer entity2) {
		float p1 = readX(entity1);
		float p2 = readX(entity2);
		if (p1 < p2)
			return -1;
		else if (p1 > p2)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both raw arguments are cast to Integer, and unboxing a null id throws.
		return compareX((Integer)o1,(Integer)o2);
	}

}
