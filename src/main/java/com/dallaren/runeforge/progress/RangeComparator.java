package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.Spawner;

import java.util.Comparator;
import java.util.Map;

public class RangeComparator implements Comparator {
	
	public int compareDepth(Map.Entry a,Map.Entry b) {
		// Operands are swapped, so entries sort descending by y plus depth: the largest sum
		// comes first.
		if (((Spawner)b.getValue()).y + ((Spawner)b.getValue()).depth < ((Spawner)a.getValue()).y + ((Spawner)a.getValue()).depth)
			return -1;
		else if (((Spawner)b.getValue()).y + ((Spawner)b.getValue()).depth > ((Spawner)a.getValue()).y + ((Spawner)a.getValue()).depth)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be Map.Entry with Spawner values.
		return compareDepth((Map.Entry)o1,(Map.Entry)o2);
	}

}
