/*
 * Handles input on a hero-choosing screen. Tapping a Player entity that has no Force gives it a
 * Force toward height 200 and stores its resting spot in pickX/pickY; choosing a different one
 * first sends the previous one back there. Tapping "Back" in world space or "next" in UI space
 * confirms: the selected entity's Health card id becomes the current hero and a MapScreen2
 * replaces this screen. Escape or back reloads the saved player id and returns to the map without
 * confirming. selectEntity lets the caller set a starting selection, which confirmHero needs
 * because it reads the selected entity's Health.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class HeroPickScreen implements InputProcessor{
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	/**
	 * Entity id of the currently chosen hero, 0 when none has been chosen.
	 */
	public int selectedEntity = 0;
	/**
	 * World position the selected hero is sent back to when another hero is chosen.
	 */
	public float pickX;
	public float pickY;
	public boolean heroPicked = false; 
	private EntityFactory entityFactory;
	private EntityManager world;
	private BattleSystem entityQuery;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	public HeroPickScreen(EntityFactory entityFactory, EntityManager world,	LoadingScreen game, BattleSystem entityQuery, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.entityQuery = entityQuery;
		this.game = game;
		this.viewport = viewport;
	}
	
	/**
	 * Requires selectedEntity to carry a Health component. The camera is centred at (640, 360)
	 * while the map screen is created and slid in, and moved to x 1920 once the screen has been
	 * switched.
	 */
	private void confirmHero() {
    	viewport.getCamera().position.set(640, 360, 0);
    	// The chosen hero is identified by its card id, which becomes both the current hero id and
    	// the player id.
    	GameProgress.currentHeroId = (world.getComponent(selectedEntity, Health.class)).cardId;
    	GameProgress.setPlayerId(GameProgress.currentHeroId);
		MapScreen2 screen = new MapScreen2(game);
		screen.slideIn(-1, 125);
		game.listener.logDetailedEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Picked", 0L);
		// The old screen is disposed before the new one is set.
		game.getScreen().dispose();
		game.setScreen(screen);
    	viewport.getCamera().position.set(1920, 360, 0);
	}

	/**
	 * If the entity already has a Force, that target is remembered as its resting spot; otherwise
	 * its spawner's centre is used. For example, a spawner at x 100 with width 64 and no Force
	 * gives pickX 132, and the new Force pulls it toward (132, 200).
	 */
	private void selectSlot(int entity, Spawner spawn) {
		Force force = world.getComponent(entity, Force.class);
		if (force != null)
		{
			pickX = force.x;
			pickY = force.y;
		} else {
			pickX = spawn.x + spawn.width/2;
			pickY = spawn.y + spawn.height/2;
		}
		selectedEntity = entity;
		world.addComponent(entity, new Force(spawn.x + spawn.width/2, 200));
		Health health = world.getComponent(entity, Health.class);
		if (health != null) {
			// The player id follows the choice immediately, before any confirmation, which is why
			// keyUp reloads the saved id when leaving without confirming.
			GameProgress.setPlayerId(health.cardId);
		}
		if (GameProgress.soundEnabled) GameAssets.sfxArrowRightToLeft.play();
	}

	/**
	 * Gives the current selection a Force back to its stored resting spot and clears the
	 * selection.
	 */
	private void deselect(){
		world.addComponent(selectedEntity, new Force(pickX, pickY));
		selectedEntity = 0;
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
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		viewport.unproject(touchPoint);
		// Heroes are found in world coordinates with findTopTargetable; UI buttons are searched
		// separately below.
		int clicked = entityQuery.findTopTargetable(touchPoint.x, touchPoint.y, false);
		Name name = world.getComponent(clicked, Name.class);
    	// Tapping "Back" confirms the current hero as well; the rest of the method still runs with
    	// the same clicked entity.
    	if (name != null && name.name == "Back"){
    		confirmHero();
    	}
		if (clicked != 0){
			Player player = world.getComponent(clicked, Player.class);
			Force force = world.getComponent(clicked, Force.class);
			// Only a Player entity that has no Force and is not already selected can be chosen, so
			// a hero that is still moving ignores taps.
			if (selectedEntity != clicked && player != null && force == null) {
				// The previous hero is sent back before the new one is chosen, so only one stands
				// in the pick position.
				deselect();
				Spawner spawner = world.getComponent(clicked, Spawner.class);
					selectSlot(clicked, spawner);
					return true;
				}
		} else {
			// nothing selected, check UI
				touchPoint.x = screenX;
				touchPoint.y = screenY;
				viewport.unproject(touchPoint);
				// UI entities are positioned as if the camera sat at the centre of the world
				// width, so the camera offset is removed from x. For example, with a world width
				// of 1280 and the camera at x 1920, the offset is -1280, and a touch at world x
				// 2000 is searched at UI x 720.
				float uiX = touchPoint.x + (viewport.getWorldWidth()/2 - viewport.getCamera().position.x);
				float uiY = touchPoint.y;
				clicked = entityQuery.findTopEntity(uiX, uiY);
				if (clicked != 0){
				Name name2 = world.getComponent(clicked, Name.class);
				if (name2 != null && name2.name == "next"){
					// confirm hero
					confirmHero();
				}
			}
		}
		// Touch-down events are passed on except when a hero was just chosen.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Escape, or the Android back key
		if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
			entityQuery.playSound(GameAssets.sfxClickOne);
			// Restores the stored player id, undoing the preview set by selectSlot.
			GameProgress.loadPlayerId();
			MapScreen2 screen = new MapScreen2(game);
			screen.slideIn(-1, 150);
			game.setScreen(screen);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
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

	/**
	 * Sets the selection without moving the entity, taking its resting spot from its spawner's
	 * centre; the entity must have a Spawner.
	 */
	public void selectEntity(int hero) {
		selectedEntity = hero;
		Spawner spawner = world.getComponent(selectedEntity, Spawner.class);
		pickX = spawner.x + spawner.width/2;
		pickY = spawner.y + spawner.height/2;
	}

}
