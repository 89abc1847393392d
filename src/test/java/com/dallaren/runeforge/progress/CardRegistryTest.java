/*
 * Boots the game through GameDriver until the hub (MapScreen2) is shown, then restores the starter
 * runes. It collects every card id named by the preset decks and by the rune counts. Each id must
 * have a factory in cardFactories and a Sprite template in cardDatabase. The casts show that
 * presets hold Sequence objects and that runeCounts yields IntMap entries keyed by card id.
 */
package com.dallaren.runeforge.progress;

import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.utils.IntMap;
import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.screens.MapScreen2;

/** Every card the preset decks and the starter runes name is registered, as the game registers them. */
class CardRegistryTest {
	@Test
	void presetDecksAndStarterRunesNameRegisteredCards() {
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2));
		// The run may leave runeCounts changed, so the starter set is restored before it is read.
		GameProgress.resetRunes();
		ArrayList<Integer> ids = new ArrayList<>();
		for (Object preset : GameProgress.presets) {
			ids.addAll(((Sequence) preset).cardIds);
		}
		for (Object entry : GameProgress.runeCounts) {
			ids.add(((IntMap.Entry) entry).key);
		}
		// Without this check, empty sources would let the loop below pass without testing
		// anything.
		assertFalse(ids.isEmpty());
		for (int id : ids) {
			assertNotNull(GameProgress.cardFactories.get(id), "no factory for card " + id);
			assertNotNull(GameProgress.cardDatabase.getComponent(id, Sprite.class), "no template for card " + id);
		}
	}
}
