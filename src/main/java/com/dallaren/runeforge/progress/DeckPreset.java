package com.dallaren.runeforge.progress;

//a preset deck: the hero archetype id as heroId, the style id as styleId, and the card ids
public class DeckPreset extends Sequence {
	
	/**
	 * Argument order is hero archetype id, then style id, then the card ids.
	 */
	DeckPreset(int heroId, int styleId, int... cardIds) {
		// The values pass to Sequence in the same order.
		super(heroId, styleId, cardIds);
	}
	
}
