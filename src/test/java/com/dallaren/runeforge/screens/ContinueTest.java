/*
 * Plays a defeat and then both answers to the continue dialog. The setup copies what the hub's
 * Campaign label does: it fills the deck, sets mission 0 and opens a StageScreen. The test taps
 * "skip" to start the mission at once, then kills the player's hero through rules.applyDamage.
 * Once the hero's Spawner is gone and a "yes" entity exists, it taps yes and checks for a fresh
 * battle of the same mission. Losing again and tapping "no" must lead to ChestOpenScreen.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.battle.BattleStage;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.spawner.EmptySpawner;

/** The job "continue after a defeat": YES replays the mission for 6 rewards, NO opens the chests. */
class ContinueTest {
	static BattleScreen battle() {
		return (BattleScreen) GameDriver.current();
	}

	/** The player's hero falls through the game's own damage path. */
	static void loseTheHero() {
		// Damage equal to the hero's current health brings it to 0 through the game's own damage
		// path.
		Tween health = battle().world.getComponent(GameProgress.playerEntity, Tween.class);
		battle().rules.applyDamage(GameProgress.playerEntity, health.current, health);
	}

	static GameDriver.Step heroGone() {
		// The hero counts as gone once its Spawner component has been removed.
		return until(game -> battle().world.getComponent(GameProgress.playerEntity, Spawner.class) == null);
	}

	static GameDriver.Step dialogShown() {
		// named returns 0 while no entity has that name, so this waits for the dialog's button to
		// exist.
		return until(game -> GameDriver.named(battle().world, "yes") != 0);
	}

	@Test
	void yesReplaysTheMissionForSixRewardsAndNoOpensTheChests() throws Exception {
		// the starter runes, so the chests have runes to give
		Files.deleteIfExists(Path.of("saves/rune.dat"));
		BattleScreen[] lost = new BattleScreen[1];
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), game -> {
			// as the hub's Campaign label does
			GameProgress.fillDeck(GameProgress.deckIds, 3.9f);
			GameProgress.missionIndex = 0;
			game.setScreen(new StageScreen(game, EmptySpawner.battleType));
			return true;
		}, act(() -> {
			// "skip" starts the mission at once
			GameDriver.tapNamed(((StageScreen) GameDriver.current()).world, "skip");
			lost[0] = battle();
			// The count is 8 before yes and must be 2 afterwards, six fewer.
			GameProgress.unlockCount = 8;
			loseTheHero();
		}), heroGone(), dialogShown(), act(() -> GameDriver.tapNamed(battle().world, "yes")), act(() -> {
			// A different BattleScreen instance shows that the mission was restarted rather than
			// resumed.
			assertTrue(battle() != lost[0]);
			assertEquals(0, GameProgress.missionIndex);
			assertEquals(2, GameProgress.unlockCount);
			assertEquals(GameProgress.presets.get(0).heroId, battle().opponentHeroId);
			assertTrue(battle().pendingActions.stream().anyMatch(a -> a instanceof BattleStage));
			loseTheHero();
		}), heroGone(), dialogShown(), act(() -> GameDriver.tapNamed(battle().world, "no")),
				until(game -> game.getScreen() instanceof ChestOpenScreen));
	}
}
