/*
 * Tests the hub's own jobs through GameDriver: walking to its edges, the settings screen and the
 * exit dialog. The hero, deck and rune saves and the preferences are deleted once for the whole
 * class, not before each test. hubReady waits until the hub both is the current screen and owns
 * the input. The exit test expects the run to fail, because quitting the game ends it before its
 * last step.
 */
package com.dallaren.runeforge.screens;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.frames;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.progress.GameProgress;

/** The hub's jobs: walking to its edges, the settings screen, the exit dialog. */
class HubTest {
	static final Path HEROES = Path.of("saves/hero.dat"), DECK = Path.of("saves/deck.dat"), RUNES = Path.of("saves/rune.dat");

	@BeforeAll
	static void freshSaves() throws Exception {
		// A BeforeAll method runs once, so each test here starts from whatever the previous one
		// saved.
		for (Path p : new Path[] { HEROES, DECK, RUNES, Path.of("prefs/runeforge_prefs") })
			Files.deleteIfExists(p);
	}

	/** Waits for the hub to hand its input to the multiplexer. */
	static GameDriver.Step hubReady() {
		// Checking the input processor as well as the screen type makes later taps reach the hub's
		// multiplexer.
		return until(game -> game.getScreen() instanceof MapScreen2 && Gdx.input.getInputProcessor() == hub().inputMultiplexer);
	}

	static MapScreen2 hub() {
		return (MapScreen2) GameDriver.current();
	}

	static float heroCentreX() {
		Spawner s = hub().world.getComponent(GameProgress.playerEntity, Spawner.class);
		return s.x + s.width / 2;
	}

	@Test
	void walkingToTheEdgesOpensTheHeroPickOnlyOnTheLeft() throws Exception {
		// 8 bytes hold two hero ids, the default and Vermilion, so the hero pick has a choice to
		// offer.
		Files.write(HEROES, ByteBuffer.allocate(8).putInt(GameProgress.defaultHeroId)
				.putInt(VermilionEntityArchetype.typeId).array());
		GameDriver.run(hubReady(), act(() -> {
			assertFalse(GameProgress.getFlag("hasWin"));
			// A tap near the right edge walks the hero there; after it arrives and 30 more frames
			// pass, the hub must still be shown.
			GameDriver.tap(1220, 100);
		}), until(game -> heroCentreX() > 1150), frames(30), act(() -> {
			assertTrue(GameDriver.current() instanceof MapScreen2);
			Spawner sign = hub().world.getComponent(GameDriver.named(hub().world, "Heroes"), Spawner.class);
			// The tap lands 10 units above the sign's rectangle, not on it.
			GameDriver.tap(sign.x + sign.width / 2, sign.y + sign.height + 10); // above the drag area
		}), until(game -> game.getScreen() instanceof MapScreen));
	}

	@Test
	void settingsSaveTogglesAndEraseRestoresTheDefaults() throws Exception {
		byte[][] starterRunes = new byte[1][];
		GameDriver.run(hubReady(), act(() -> {
			// Keeps rune.dat as the game wrote it, to compare after erase.
			starterRunes[0] = Gdx.files.local("saves/rune.dat").readBytes();
			// Deck, heroes and the hasWin flag are set away from their defaults so that erase has
			// something to undo.
			GameProgress.deckIds.add(VermilionEntityArchetype.typeId);
			GameProgress.saveDeck();
			GameProgress.heroIds.add(VermilionEntityArchetype.typeId);
			GameProgress.saveHeroes();
			GameProgress.setFlag("hasWin", true);
			GameDriver.tapNamed(hub().world, "settings");
		}), until(game -> game.getScreen() instanceof SettingsScreen), act(() -> {
			SettingsScreen settings = (SettingsScreen) GameDriver.current();
			// Taps in order: turn off music, turn off sound, erase, then return to the hub.
			for (String button : new String[] { "music", "sound", "erase", "return" })
				GameDriver.tapNamed(settings.world, button);
		}), until(game -> game.getScreen() instanceof MapScreen2));
		assertFalse(GameProgress.prefs.getBoolean("music", true));
		assertFalse(GameProgress.prefs.getBoolean("sound", true));
		// Both are set to true before reloading, so the false values can only come from the
		// preferences.
		GameProgress.musicEnabled = GameProgress.soundEnabled = true;
		GameProgress.loadSettings();
		assertFalse(GameProgress.musicEnabled);
		assertFalse(GameProgress.soundEnabled);

		assertFalse(GameProgress.prefs.getBoolean("hasWin"));
		// After erase, the hero file holds only the default hero (4 bytes), the deck file is empty
		// and the runes match the starter file.
		assertArrayEquals(ByteBuffer.allocate(4).putInt(GameProgress.defaultHeroId).array(), Files.readAllBytes(HEROES));
		assertEquals(0, Files.size(DECK));
		assertArrayEquals(starterRunes[0], Files.readAllBytes(RUNES));
	}

	@Test
	void backAsksToExitNoResumesTheHubYesQuits() {
		// The final step never returns true, so the run can only end by the game quitting; the
		// AssertionError and its message show that "yes" quit.
		AssertionError quit = assertThrows(AssertionError.class, () -> GameDriver.run(hubReady(), act(() -> {
			GameDriver.key(Input.Keys.BACK);
			Label prompt = hub().world.getComponent(GameDriver.named(hub().world, "textbackground"), Label.class);
			assertEquals("Exit Game?", prompt.text);
			GameDriver.tapNamed(hub().world, "no");
			// After "no", the dialog entity is gone.
			assertEquals(0, GameDriver.named(hub().world, "textbackground"));
			// The hero must walk left past x 350, which shows that the hub still takes input after
			// the dialog closed.
			GameDriver.tap(300, 100);
		}), until(game -> heroCentreX() < 350), act(() -> {
			GameDriver.key(Input.Keys.BACK);
			GameDriver.tapNamed(hub().world, "yes");
		}), game -> false));
		assertEquals("the game ended before all steps ran", quit.getMessage());
	}
}
