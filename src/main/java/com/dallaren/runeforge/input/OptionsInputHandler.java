/*
 * Handles taps on the options screen, where the named buttons toggle settings and "return" goes
 * back to the map. touchDown unprojects the touch, asks picker for the top entity, and dispatches
 * on its Name. Music, sound and maximize change GameProgress and are saved straight away. Unlock
 * and erase only flip flags held by this handler; touchUp on "return" applies them before opening
 * MapScreen2. Back or Escape on keyUp disposes the current screen and opens the map without
 * applying those flags. Every callback returns false, so the events are never marked as consumed.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class OptionsInputHandler implements InputProcessor {

	EntityFactory entityFactory;
	EntityManager world;
	BattleSystem picker;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;


	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();

	/**
	 * These two flags take effect only when "return" is released; leaving by Back or Escape drops
	 * them.
	 */
	private boolean unlockMode = false;
	private boolean eraseMode = false;

	public OptionsInputHandler(EntityFactory entityFactory, EntityManager world,
			LoadingScreen game, BattleSystem picker, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.picker = picker;
		this.game = game;
		this.viewport = viewport;
	}

	/**
	 * Swaps the button's Sprite to show its state: false gets one frame, true the other.
	 */
	public void setToggleIcon(int id, boolean toggle) {

		if (!toggle) {
			world.addComponent(id, new Sprite(GameAssets.frameButtonAt768y0));
		} else {
			world.addComponent(id, new Sprite(GameAssets.frameButtonAt896y0));
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		viewport.unproject(touchPoint);
		float x = touchPoint.x;
		float y = touchPoint.y;

		int clicked = picker.findTopEntity(x, y);

		Name name = world.getComponent(clicked, Name.class);

		if (name != null && name.name=="music") {
			
			picker.playSound(GameAssets.sfxClickOne);
			// The click sound plays before the toggle, and updateMusic then applies the new state.
			GameProgress.musicEnabled = !GameProgress.musicEnabled;
			setToggleIcon(clicked, GameProgress.musicEnabled);

			GameProgress.updateMusic();


		} else if (name != null && name.name=="sound") {
			// The flipped flag is saved through saveSound before the click sound is requested.
			GameProgress.soundEnabled = (!GameProgress.soundEnabled);
			setToggleIcon(clicked, GameProgress.soundEnabled);
			GameProgress.saveSound();

			picker.playSound(GameAssets.sfxClickOne);

		} else if (name != null && name.name=="unlock") {
			unlockMode = (!unlockMode);
			setToggleIcon(clicked, unlockMode);

			// Turning unlock mode on plays a fanfare; turning it off plays the normal click.
			if (unlockMode) {
				picker.playSound(GameAssets.sfxFanfare);

			} else {
				picker.playSound(GameAssets.sfxClickOne);

			}

		} else if (name != null && name.name=="erase") {
			eraseMode = (!eraseMode);
			setToggleIcon(clicked, eraseMode);
			// Turning erase mode on plays the bomb sound; turning it off plays the normal click.
			if (eraseMode) {
				picker.playSound(GameAssets.sfxBigBomb);

			} else {
				picker.playSound(GameAssets.sfxClickOne);

			}

		} else if (name != null && name.name=="maximize") {
			GameProgress.maximized = (!GameProgress.maximized);

			// Stored under the "maximize" key and flushed right away so the choice persists.
			GameProgress.prefs.putBoolean("maximize", GameProgress.maximized);
			GameProgress.prefs.flush();
			setToggleIcon(clicked, GameProgress.maximized);
			picker.playSound(GameAssets.sfxClickOne);
		}

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// back or escape
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			picker.playSound(GameAssets.sfxClickOne);

			// The old screen is disposed before the new map screen replaces it.
			game.getScreen().dispose();

			game.setScreen(new MapScreen2(game));
			return false;

		}

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		viewport.unproject(touchPoint);
		float x = touchPoint.x;
		float y = touchPoint.y;
		int clicked = picker.findTopEntity(x, y);
		
		Name name = world.getComponent(clicked, Name.class);

		if (name != null && name.name=="return") {
			
			picker.playSound(GameAssets.sfxClickOne);
			
			
			// Erase rebuilds a fresh profile: the hero list shrinks to the default hero, the deck
			// is cleared and saved, runes and flags are reset, and both win streaks go to zero.
			if(eraseMode){
				GameProgress.heroIds.clear();
				GameProgress.currentHeroId = GameProgress.defaultHeroId;
				GameProgress.heroIds.add(GameProgress.defaultHeroId);
				GameProgress.saveHeroes();
				GameProgress.clearDeck();
				GameProgress.saveDeck();
				GameProgress.resetRunes();
				GameProgress.resetFlags();
				GameProgress.bestWinStreak = 0;
				GameProgress.prefs.putInteger("bestwinstreak", 0);
				GameProgress.setWinStreak(0);

			}
			// Unlock runs after erase, so with both on the hero list, runes and flags end up fully
			// unlocked, while the cleared deck and zeroed streaks from erase remain.
			if(unlockMode){
				GameProgress.heroIds.clear();
				GameProgress.heroIds.addAll(GameProgress.cardDatabase
						.getEntityIds(Player.class));
				GameProgress.saveHeroes();
				GameProgress.fillMaxRunes();
				GameProgress.unlockAllFlags();
			}
			game.setScreen(new MapScreen2(game));
		}

		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
}
