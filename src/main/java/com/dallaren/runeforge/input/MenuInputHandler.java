/*
 * Handles one hub action from pointer input. On release, the touch is mapped into world
 * coordinates and the topmost entity there is looked up through BattleSystem.findTopEntity. If
 * that entity carries the name "settings", a click sound plays and the current screen is replaced
 * by a SettingsScreen. Every other callback returns false, so an InputMultiplexer passes those
 * events on to its other processors.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.screens.SettingsScreen;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Hub menu buttons that the world input does not handle: releasing the pointer on "settings"
 * opens the settings screen.
 */
public class MenuInputHandler implements InputProcessor{
	/**
	 * This vector is reused for each release, so no vector is allocated per touch; unproject
	 * overwrites it in place.
	 */
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	private EntityManager world;
	private BattleSystem entityQuery;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	public MenuInputHandler(EntityFactory entityFactory, EntityManager world,	LoadingScreen game, BattleSystem entityQuery, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.world = world;
		this.entityQuery = entityQuery;
		this.game = game;
		this.viewport = viewport;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		// Converts from screen pixels, with y growing downward, into the viewport's world
		// coordinates, which is the space findTopEntity is given.
		viewport.unproject(touchPoint);
		int clicked = entityQuery.findTopEntity(touchPoint.x, touchPoint.y);
		Name name = world.getComponent(clicked, Name.class);
		if (name != null && name.name == "settings"){
			entityQuery.playSound(GameAssets.sfxClickOne);
			// The screen being left is disposed here before the new one is set. Returning true
			// then marks the touch as handled, so later processors do not get it.
			game.getScreen().dispose();
			game.setScreen(new SettingsScreen(game));
			return true;
		}
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
