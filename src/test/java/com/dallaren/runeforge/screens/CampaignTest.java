/*
 * Plays the campaign through the real screens as one ordered chain of GameDriver steps. It adds a
 * second hero and rebuilds the hub, taps QUEST to reach StageScreen, taps the chest, and waits
 * through the intro until BattleScreen appears. It then kills the opponent hero with
 * rules.applyDamage and waits for a new BattleScreen to replace the first. Afterwards it checks
 * that the mission index and unlock count advanced, that the Vermilion hero was added and written
 * to saves/hero.dat, and that the next battle uses preset 1's hero.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.battle.BattleStage;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.entity.archetype.GoldenEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.progress.GameProgress;

/** The job "play the campaign": hub -> chest intro -> mission 1 won -> mission 2. */
class CampaignTest {
	/**
	 * Casts the current screen, so call it only while a BattleScreen is shown or it throws
	 * ClassCastException.
	 */
	static BattleScreen battle() {
		return (BattleScreen) GameDriver.current();
	}

	@Test
	void winningTheFirstMissionUnlocksItsHeroAndStartsTheNext() throws Exception {
		Path heroes = Path.of("saves/hero.dat");
		// The old hero file is deleted so that the saved list checked at the end comes from this
		// run.
		Files.deleteIfExists(heroes);
		// A one-element array lets the lambdas record the first battle screen, since lambdas can
		// only capture effectively final locals.
		BattleScreen[] first = new BattleScreen[1];
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), game -> {
			// a second hero, so the hub offers the campaign
			GameProgress.heroIds.add(GoldenEntityArchetype.typeId);
			// A new MapScreen2 is built so that the hub reflects the hero just added.
			game.setScreen(new MapScreen2(game));
			return true;
		}, until(game -> Gdx.input.getInputProcessor() == ((MapScreen2) game.getScreen()).inputMultiplexer),
				act(() -> GameDriver.tapNamed(((MapScreen2) GameDriver.current()).world, "QUEST")),
				until(game -> game.getScreen() instanceof StageScreen),
				act(() -> GameDriver.tapNamed(((StageScreen) GameDriver.current()).world, "chest")),
				// the ten-second intro: the opponent comes in at five seconds
				until(game -> ((StageScreen) game.getScreen()).arrivingHeroSpawner != null),
				until(game -> game.getScreen() instanceof BattleScreen), act(() -> {
					first[0] = battle();
					assertEquals(0, GameProgress.missionIndex);
					assertEquals(0, GameProgress.unlockCount);
					// the opponent hero falls through the game's own damage path
					Tween health = battle().world.getComponent(GameProgress.opponentEntity, Tween.class);
					// Damage equal to the current health brings it to 0 through the game's rules,
					// so the game's own defeat handling runs.
					battle().rules.applyDamage(GameProgress.opponentEntity, health.current, health);
				}), until(game -> battle().world.getComponent(GameProgress.opponentEntity, Spawner.class) == null),
				until(game -> game.getScreen() != first[0]));
		BattleScreen next = (BattleScreen) GameDriver.current();
		assertEquals(1, GameProgress.missionIndex);
		// A won mission leaves 3 unlocks, up from the 0 checked in the battle.
		assertEquals(3, GameProgress.unlockCount);
		assertTrue(GameProgress.heroIds.contains(VermilionEntityArchetype.typeId));
		// getInt(8) reads bytes 8 to 11, the third 4-byte id, so the unlocked hero must be saved
		// third.
		assertEquals(VermilionEntityArchetype.typeId, ByteBuffer.wrap(Files.readAllBytes(heroes)).getInt(8));
		assertEquals(GameProgress.presets.get(1).heroId, next.opponentHeroId);
		// The queued BattleStage action shows that the next battle has actually been set up to
		// start.
		assertTrue(next.pendingActions.stream().anyMatch(a -> a instanceof BattleStage));
	}
}
