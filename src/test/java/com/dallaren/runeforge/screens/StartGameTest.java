/*
 * Starts the game with no save file and runs it until the hub screen shows. It records the player
 * entity, checks that it has a Spawner component, and checks that the game wrote a save holding
 * only the default hero. It then writes a two-hero save and starts again to check that the second
 * hero is read back.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.progress.GameProgress;

/** The job "start the game and load saved progress". */
class StartGameTest {
	@Test
	void startReachesTheHubAndReadsSavedHeroesBack() throws Exception {
		Path heroFile = Path.of("saves/hero.dat");
		// Deleting the save first makes the run start without progress, so any file read afterward
		// was written by the game itself.
		Files.deleteIfExists(heroFile);
		// A one-element array lets the lambda hand the entity id out, because a lambda cannot
		// assign a captured local.
		int[] hero = new int[1];
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), act(() -> {
			MapScreen2 hub = (MapScreen2) GameDriver.current();
			hero[0] = GameProgress.playerEntity;
			assertNotNull(hub.world.getComponent(hero[0], Spawner.class));
		}));
		assertTrue(hero[0] != 0);
		ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(heroFile));
		// Four bytes hold exactly one int, so the fresh save lists a single hero.
		assertEquals(4, saved.capacity());
		assertEquals(GameProgress.defaultHeroId, saved.getInt());

		int other = VermilionEntityArchetype.typeId;
		// ByteBuffer writes big-endian ints by default, the same order getInt read above, so eight
		// bytes here hold two hero ids.
		Files.write(heroFile, ByteBuffer.allocate(8).putInt(GameProgress.defaultHeroId).putInt(other).array());
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2));
		assertTrue(GameProgress.heroIds.contains(other));
	}
}
