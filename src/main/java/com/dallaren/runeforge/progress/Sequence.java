package com.dallaren.runeforge.progress;

import java.util.ArrayList;

//defines a set containing the card ids, a style id and a hero id
public class Sequence {
	public ArrayList cardIds = new ArrayList();
	public int styleId;
	public int heroId;
	/**
	 * Argument order is heroId, then styleId, then the card ids.
	 */
	Sequence(int heroId,int styleId,int...values) {
		for(int i : values) {
			cardIds.add(i);
		}
		// Appends the list to itself, so every value appears twice: (1,2) becomes 1,2,1,2.
		cardIds.addAll(cardIds);
		this.styleId = styleId;
		this.heroId = heroId;
	}
	
}
