/*
 * Drives DeckUpgradeScreen and checks the deck file, which holds 4-byte card ids. Each test waits
 * ten frames after opening the screen before it taps. Collection cards carry a Health component
 * and deck cards a Motion component, each with a card id and a Spawner rectangle. tapCard taps the
 * centre of the first entity of the given kind that shows the wanted card. The first test adds and
 * removes runes and then goes back to the hub; the second fills an empty deck at random and then
 * tries to add one more card.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.frames;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.prefab.ArcherTemplate;
import com.dallaren.runeforge.prefab.SentryPrefab;
import com.dallaren.runeforge.progress.GameProgress;

/** The job "edit the deck": runes added from the collection and removed from the deck are saved. */
class EditDeckTest {
	/** Taps the middle of the first entity with a Health (collection) or Motion (deck) of that card. */
	static void tapCard(EntityManager world, Class<? extends com.dallaren.runeforge.component.Component> kind, int card) {
		for (int id : world.getEntityIds(kind)) {
			Object c = world.getComponent(id, kind);
			// The component is read as Health or else as Motion, so any other kind passed in fails
			// the cast.
			if ((c instanceof Health ? ((Health) c).cardId : ((Motion) c).cardId) == card) {
				Spawner s = world.getComponent(id, Spawner.class);
				GameDriver.tap(s.x + s.width / 2f, s.y + s.height / 2f);
				// Returns after the first match, so each call makes exactly one tap.
				return;
			}
		}
	}

	@Test
	void addedAndRemovedRunesAreSaved() throws Exception {
		Path deckFile = Path.of("saves/deck.dat");
		// Deleting the file first means the bytes read at the end come only from this run.
		Files.deleteIfExists(deckFile);
		int[] rune = new int[2];
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), game -> {
			rune[0] = SentryPrefab.typeId;
			rune[1] = ArcherTemplate.typeId;
			GameProgress.runeCounts.clear();
			GameProgress.runeCounts.put(rune[0], 2);
			GameProgress.runeCounts.put(rune[1], 1);
			game.setScreen(new DeckUpgradeScreen(game));
			return true;
		}, frames(10), game -> {
			EntityManager world = ((DeckUpgradeScreen) GameDriver.current()).world;
			// With 2 Sentry and 1 Archer owned, these taps add Sentry, Archer and Sentry, and then
			// try a third Sentry that is not owned; removing the Archer from the deck leaves two
			// Sentry ids.
			for (int card : new int[] { rune[0], rune[1], rune[0], rune[0] }) {
				tapCard(world, Health.class, card);
			}
			tapCard(world, Motion.class, rune[1]);
			// This tap leaves the screen, and the next step waits for the hub to show.
			GameDriver.tap(40, 680);
			return true;
		}, until(game -> game.getScreen() instanceof MapScreen2));
		ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(deckFile));
		// 8 bytes hold exactly two 4-byte ids.
		assertEquals(8, saved.capacity());
		assertEquals(rune[0], saved.getInt());
		assertEquals(rune[0], saved.getInt());
	}

	@Test
	void randomFillStopsAtThirtyAndAFullDeckTakesNoMore() throws Exception {
		Files.deleteIfExists(Path.of("saves/deck.dat"));
		Files.deleteIfExists(Path.of("saves/rune.dat"));
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), game -> {
			GameProgress.deckIds.clear();
			game.setScreen(new DeckUpgradeScreen(game));
			return true;
		}, frames(10), game -> {
			EntityManager world = ((DeckUpgradeScreen) GameDriver.current()).world;
			// This tap fills the empty deck at random, and the next line checks that it reaches 30
			// cards.
			GameDriver.tap(GameProgress.cardSize / 2f, GameProgress.cardSize * 1.5f);
			assertEquals(30, GameProgress.deckIds.size());
			int tapped = 0;
			for (int id : world.getEntityIds(Health.class)) {
				int card = world.getComponent(id, Health.class).cardId;
				Spawner s = world.getComponent(id, Spawner.class);
				// Looks for a collection card left of x 1200 that still has an owned copy not in
				// the deck, so a tap would add it if the deck had room.
				if (s.x < 1200 && GameProgress.countOccurrences(GameProgress.deckIds, card) < GameProgress.getRuneCount(card)) {
					GameDriver.tap(s.x + s.width / 2f, s.y + s.height / 2f);
					tapped = card;
					break;
				}
			}
			assertTrue(tapped != 0);
			// The deck is still 30 after that tap, so a full deck takes no more cards.
			assertEquals(30, GameProgress.deckIds.size());
			return true;
		});
		// 30 ids × 4 bytes = 120.
		assertEquals(120, Files.size(Path.of("saves/deck.dat")));
	}
}
