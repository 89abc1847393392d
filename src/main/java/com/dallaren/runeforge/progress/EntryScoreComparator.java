/*
 * Orders map entries whose values are Upgrade components, ascending by the upgrade's level, so a
 * sorted list of entries puts the lowest levels first.
 */
package com.dallaren.runeforge.progress;

import com.dallaren.runeforge.component.Upgrade;

import java.util.Comparator;
import java.util.Map;

//compares map entries by the level of their upgrade
public class EntryScoreComparator implements Comparator {
	
	public int compareByLevel(Map.Entry a, Map.Entry b) {
		if (((Upgrade)a.getValue()).level < ((Upgrade)b.getValue()).level)
			return -1;
		else if (((Upgrade)a.getValue()).level > ((Upgrade)b.getValue()).level)
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Each raw argument must be a Map.Entry holding an Upgrade value, or the casts throw
		// ClassCastException.
		return compareByLevel((Map.Entry)arg0,(Map.Entry)arg1);
	}

}
