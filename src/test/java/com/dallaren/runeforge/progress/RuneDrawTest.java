/*
 * Checks the rune rules of GameProgress against the card database the game loads. Calling
 * drawRandomRune until it returns 0 must give exactly 4 copies of each Upgrade card except
 * DualSlot. fillDeck, given only level-3 and level-4 runes, must pick a mix whose average level
 * matches the difficulty. Each test overwrites runeCounts, and the AfterEach restores the starter
 * runes so that later tests see the usual collection.
 */
package com.dallaren.runeforge.progress;

import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.prefab.DualSlot;
import com.dallaren.runeforge.screens.MapScreen2;

/**
 * Rune rules: a random chest draw adds copies up to 4 of each rune, never DualSlot; filling a deck from the owned runes steers its
 * average level to the difficulty.
 */
class RuneDrawTest {
	@AfterEach
	void starterRunes() {
		GameProgress.resetRunes();
	}

	@Test
	void drawsFourCopiesOfEveryRuneButDualSlotThenNothing() {
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2));
		// Starting from no runes makes the number of draws exact.
		GameProgress.runeCounts.clear();
		int draws = 0;
		// A return of 0 means nothing more can be drawn, which ends the loop.
		while (GameProgress.drawRandomRune() != 0)
			draws++;
		Set<Integer> runes = GameProgress.cardDatabase.getEntityIds(Upgrade.class);
		// Example: with 10 Upgrade cards, 9 can be drawn, so 36 draws are expected.
		assertEquals(4 * (runes.size() - 1), draws);
		for (int id : runes)
			assertEquals(id == DualSlot.typeId ? 0 : 4, GameProgress.getRuneCount(id));
	}

	@Test
	void fillingADeckBringsItsAverageLevelToTheDifficulty() {
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2));
		int three = 0, four = 0;
		// When several cards share a level, the last one seen is kept; any level-3 card and any
		// level-4 card will do.
		for (int id : GameProgress.cardDatabase.getEntityIds(Upgrade.class)) {
			int level = GameProgress.cardDatabase.getComponent(id, Upgrade.class).level;
			if (level == 3)
				three = id;
			if (level == 4)
				four = id;
		}
		GameProgress.runeCounts.clear();
		GameProgress.runeCounts.put(three, 60);
		// 60 copies of each is more than a 30-card deck can use, so supply never limits the mix.
		GameProgress.runeCounts.put(four, 60);
		ArrayList deck = new ArrayList();
		// 3.9 lies between the two levels, so a mix of both is needed: 27 × 4 + 3 × 3 = 117, and
		// 117 / 30 = 3.9.
		GameProgress.fillDeck(deck, 3.9f);
		assertEquals(30, deck.size());
		// 27 fours and 3 threes average 3.9
		assertEquals(27, GameProgress.countOccurrences(deck, four));
	}
}
