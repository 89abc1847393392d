package com.dallaren.runeforge.progress;

import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.prefab.DualSlot;
import com.dallaren.runeforge.screens.MapScreen2;

/** The chest rule: a random draw adds copies up to 4 of each rune, never DualSlot. */
class RuneDrawTest {
	@AfterEach
	void starterRunes() {
		GameProgress.resetRunes();
	}

	@Test
	void drawsFourCopiesOfEveryRuneButDualSlotThenNothing() {
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2));
		GameProgress.runeCounts.clear();
		int draws = 0;
		while (GameProgress.drawRandomRune() != 0)
			draws++;
		Set<Integer> runes = GameProgress.cardDatabase.getEntityIds(Upgrade.class);
		assertEquals(4 * (runes.size() - 1), draws);
		for (int id : runes)
			assertEquals(id == DualSlot.typeId ? 0 : 4, GameProgress.getRuneCount(id));
	}
}
