/*
 * Fights free battles started from the hub's Battle sign, with a win streak of 2 already saved.
 * Each test runs on fresh saves and preferences. Helpers read mana from the player's Cursor and
 * cost from the card's Upgrade level in cardDatabase. They also pick hand cards, which are the
 * Motion entities, and tap them at their Spawner centre. The won battle plays a card and then
 * defeats the opponent; the lost battle defeats the player. Both tests then check the chest count,
 * the saved streak and the saved hero list.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.MathUtils;
import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;

/** The job "fight a free battle": the hub's Battle sign, cards played from the hand, the end and its chests. */
class FreeBattleTest {
	/**
	 * Static so that a step lambda can fill it and the test can read it after the run; it holds
	 * the heroes owned when the hub was ready.
	 */
	static final ArrayList<Integer> heroesBefore = new ArrayList<>();

	@BeforeEach
	void freshSaves() throws Exception {
		Files.deleteIfExists(HubTest.HEROES);
		Files.deleteIfExists(Path.of("prefs/runeforge_prefs"));
	}

	static BattleScreen battle() {
		return (BattleScreen) GameDriver.current();
	}

	static int mana() {
		return battle().world.getComponent(GameProgress.playerEntity, Cursor.class).mana;
	}

	static int cost(int card) {
		// A hand card's cost is the level of the Upgrade template for its card type.
		return GameProgress.cardDatabase.getComponent(battle().world.getComponent(card, Motion.class).cardId, Upgrade.class).level;
	}

	/** The cheapest card of the hand, or the dearest one. */
	static int handCard(boolean dearest) {
		// 0 means no card yet, so an empty hand returns 0.
		int best = 0;
		for (int card : battle().world.getEntityIds(Motion.class))
			if (best == 0 || (dearest ? cost(card) > cost(best) : cost(card) < cost(best)))
				best = card;
		return best;
	}

	static void tapCard(int card) {
		Spawner s = battle().world.getComponent(card, Spawner.class);
		GameDriver.tap(s.x + s.width / 2, s.y + s.height / 2);
	}

	static Set<Integer> playerUnits() {
		// Copied into a new HashSet so that removeAll on it leaves the world's set untouched.
		return new HashSet<>(battle().world.getEntityIds(Visible.class));
	}

	static boolean shown(String text) {
		for (Label label : battle().world.getComponents(Label.class))
			if (text.equals(label.text))
				return true;
		return false;
	}

	/** The hub with a win streak of 2 already saved. */
	static GameDriver.Step hubWithStreak() {
		return act(() -> {
			heroesBefore.clear();
			heroesBefore.addAll(GameProgress.heroIds);
			// Starting at 2 means a win must save 3 and a loss must save 0.
			GameProgress.setWinStreak(2);
		});
	}

	/** Brings the battle to its end as a hit would: the hero's health drops to 0 through BattleSystem. */
	static void defeat(int hero) {
		Tween health = battle().world.getComponent(hero, Tween.class);
		battle().rules.applyDamage(hero, health.current, health);
	}

	static ArrayList<Integer> savedHeroes() throws Exception {
		ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(HubTest.HEROES));
		ArrayList<Integer> heroes = new ArrayList<>();
		// Reads 4-byte ids until the file ends, keeping the saved order.
		while (saved.hasRemaining())
			heroes.add(saved.getInt());
		return heroes;
	}

	@Test
	void aPlayedCardPlacesItsUnitAndAWinSavesTheOpponentAndOpensTheChests() throws Exception {
		int[] opponent = new int[1], played = new int[1];
		GameDriver.run(HubTest.hubReady(), hubWithStreak(), act(() -> GameDriver.tapNamed(HubTest.hub().world, "Battle")), until(game -> {
			// The seed is set again on every check until the battle appears, so the random draws
			// that follow start from seed 3 each run.
			MathUtils.random.setSeed(3); // an opponent the player does not own yet
			return game.getScreen() instanceof BattleScreen;
		}), act(() -> {
			// during the countdown there are no gems yet
			opponent[0] = battle().opponentHeroId;
			Set<Integer> before = playerUnits();
			// No gems yet, so even the dearest card must be refused, with a message and no unit
			// placed.
			tapCard(handCard(true));
			assertTrue(shown("Not Enough Gems"));
			assertEquals(before, playerUnits());
		}), until(game -> mana() >= cost(handCard(false)) && battle().world.getComponent(handCard(false), Motion.class).movable), act(() -> {
			int card = played[0] = handCard(false), type = battle().world.getComponent(card, Motion.class).cardId;
			// The gem count expected once the card's cost is paid.
			int gems = mana() - cost(card);
			Set<Integer> before = playerUnits();
			tapCard(card);
			// After the card is selected, this second tap drops its unit onto the field.
			GameDriver.tap(640, 400);
			Set<Integer> added = playerUnits();
			added.removeAll(before);
			assertEquals(1, added.size());
			// The new unit's Health cardId must be the type of the card that was played.
			assertEquals(type, battle().world.getComponent(added.iterator().next(), Health.class).cardId);
			assertEquals(gems, mana());
		}), until(game -> { // the played card leaves the hand and a new one fills it up again
			Set<Integer> hand = battle().world.getEntityIds(Motion.class);
			return !hand.contains(played[0]) && hand.size() == GameProgress.handSize;
		}), act(() -> defeat(GameProgress.opponentEntity)), until(game -> game.getScreen() instanceof ChestOpenScreen));
		// A win gives 3 chests and raises the streak from 2 to 3.
		assertEquals(3, GameProgress.unlockCount);
		assertEquals(3, GameProgress.prefs.getInteger("winstreak"));
		ArrayList<Integer> expected = new ArrayList<>(heroesBefore);
		// A new opponent hero is added at the end of the list, while one already owned adds
		// nothing.
		if (!heroesBefore.contains(opponent[0]))
			expected.add(opponent[0]);
		assertEquals(expected, savedHeroes());
	}

	@Test
	void aLostBattleEndsTheStreakWithOneChestAndNoHero() throws Exception {
		GameDriver.run(HubTest.hubReady(), hubWithStreak(), act(() -> GameDriver.tapNamed(HubTest.hub().world, "Battle")),
				until(game -> game.getScreen() instanceof BattleScreen), until(game -> mana() > 0), act(() -> defeat(GameProgress.playerEntity)),
				until(game -> game.getScreen() instanceof ChestOpenScreen));
		// A loss gives 1 chest, resets the streak to 0 and saves no new hero.
		assertEquals(1, GameProgress.unlockCount);
		assertEquals(0, GameProgress.prefs.getInteger("winstreak"));
		assertEquals(heroesBefore, savedHeroes());
	}
}
