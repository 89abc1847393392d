/*
 * Picks a hero on MapScreen and checks that the choice sticks. Vermilion is added to the owned
 * heroes, its map entity (a Player whose Health cardId matches) is tapped, and the window is
 * resized, after which the camera must be centred on that hero. ESCAPE returns to the hub with
 * currentHeroId set. Leaving the map a second time through its "Back" entity must still show the
 * picked hero on the hub's player entity, in the playerID preference and after loadPlayerId.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.frames;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.progress.GameProgress;

/** The job "pick a hero": the tapped hero becomes the current one, in the hub and in the preferences. */
class PickHeroTest {
	/** Taps the middle of an entity of the scrolled hero map. */
	static void tapOnMap(MapScreen map, int entity) {
		Spawner s = map.world.getComponent(entity, Spawner.class);
		// Subtracting the camera's x minus 640 turns a world x into a screen x; for example, a
		// centre at 1700 with the camera at 1640 is tapped at 700.
		GameDriver.tap(s.x + s.width / 2f - (map.camera.position.x - 640), s.y + s.height / 2f);
	}

	@Test
	void tappedHeroIsTheHubsHeroAndIsStored() throws Exception {
		Files.deleteIfExists(Path.of("saves/hero.dat"));
		Files.deleteIfExists(Path.of("prefs/runeforge_prefs"));
		int[] hero = new int[1];
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), game -> {
			hero[0] = VermilionEntityArchetype.typeId;
			GameProgress.heroIds.add(hero[0]);
			game.setScreen(new MapScreen(game));
			return true;
		}, frames(30), act(() -> {
			MapScreen map = (MapScreen) GameDriver.current();
			for (int id : map.world.getEntityIds(Player.class)) {
				if (map.world.getComponent(id, Health.class).cardId == hero[0]) {
					tapOnMap(map, id);
				}
			}
		}), frames(30), game -> {
			// a resized window centres the map on the picked hero
			MapScreen map = (MapScreen) GameDriver.current();
			game.resize(1280, 720);
			for (int id : map.world.getEntityIds(Player.class)) {
				if (map.world.getComponent(id, Health.class).cardId == hero[0]) {
					Spawner s = map.world.getComponent(id, Spawner.class);
					// Centred within 1 unit of the hero's middle.
					assertEquals(s.x + s.width / 2, map.camera.position.x, 1);
				}
			}
			return true;
		}, act(() -> GameDriver.key(Input.Keys.ESCAPE)), until(game -> game.getScreen() instanceof MapScreen2),
				act(() -> assertEquals(hero[0], GameProgress.currentHeroId)), game -> {
			game.setScreen(new MapScreen(game));
			return true;
		}, frames(30), act(() -> {
			MapScreen map = (MapScreen) GameDriver.current();
			tapOnMap(map, GameDriver.named(map.world, "Back"));
		}), until(game -> game.getScreen() instanceof MapScreen2), act(() -> {
			MapScreen2 hub = (MapScreen2) GameDriver.current();
			assertEquals(hero[0], hub.world.getComponent(GameProgress.playerEntity, Health.class).cardId);
			assertEquals(hero[0], GameProgress.prefs.getInteger("playerID"));
			// currentHeroId is reset before loadPlayerId, so the final check can only pass if the
			// value comes from the stored preference.
			GameProgress.currentHeroId = GameProgress.defaultHeroId;
			GameProgress.loadPlayerId();
			assertEquals(hero[0], GameProgress.currentHeroId);
		}));
	}
}
