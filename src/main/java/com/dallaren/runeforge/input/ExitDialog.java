/*
 * Shows a yes/no confirmation overlay when Escape or the Android back key is pressed and released,
 * and acts on the chosen answer. The overlay is three entities: a panel and two named buttons,
 * built by show() and removed by hide(). dialogState (0 hidden, 1 shown) is the state the handlers
 * share, and while it is 1 most handlers return true so the event is reported as handled. exitKind
 * picks what Yes does: 0 logs an event and exits the application, 1 disposes the current screen
 * and opens a ChestOpenScreen. keyDown only sets backPending, and keyUp toggles the dialog only
 * when that flag is set.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.ChestOpenScreen;
import com.dallaren.runeforge.spawner.EmptySpawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class ExitDialog implements InputProcessor{
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	/**
	 * 0 while the overlay is hidden and 1 while it is shown; show() acts only at 0, and the input
	 * handlers use it to decide whether to report events as handled.
	 */
	public int dialogState = 0;
	/**
	 * Entity ids of the overlay's parts, or 0 when the overlay is not built; hide() removes these
	 * ids from the world.
	 */
	private int yesButton = 0;
	private int noButton = 0;
	private int panelEntity = 0;
	/**
	 * 0 gives "Exit Game?" and exits the application on Yes, 1 gives "Exit Level?" and leaves the
	 * level; any other value shows "???" and Yes then does nothing.
	 */
	public int exitKind = 0;
	/**
	 * Set by keyDown and cleared by keyUp, so a key release only toggles the dialog if the
	 * matching press reached this processor first.
	 */
	boolean backPending = false;
	LoadingScreen game;
	private EntityManager world;
	private BattleSystem entityQuery;
	private EntityFactory entityFactory;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	public ExitDialog(EntityFactory entityFactory, EntityManager world,	LoadingScreen game, BattleSystem entityQuery, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.entityQuery = entityQuery;
		this.game = game;
		this.viewport = viewport;
	}
	
	/**
	 * Removes all three overlay entities and resets their ids and dialogState, so the next show()
	 * builds a fresh overlay.
	 */
	private void hide() {
		world.removeEntity(yesButton);
		yesButton = 0;
		world.removeEntity(noButton);
		noButton = 0;
		world.removeEntity(panelEntity);
		panelEntity = 0;
		dialogState = 0;
	}
	
	public void show() {
		if (dialogState == 0)
		{
			// The message is chosen from exitKind when the dialog opens, so changing exitKind
			// later does not relabel an overlay that is already built.
			String exitMessage = exitKind == 0 ? "Exit Game?" :  exitKind == 1 ? "Exit Level?" : "???";
			entityQuery.playSound(GameAssets.sfxClickOne);
			// The panel is 576x384 at (352, 244), and both buttons sit on it at y 300; the
			// buttons' depth (-100030000) is set apart from the panel's (-100010000) so the two
			// layers sort separately.
			panelEntity = entityFactory.createButton(352, 244, 576, 384, GameAssets.frameBlackRune, "textbackground");
			Spawner spawn = world.getComponent(panelEntity, Spawner.class);
			spawn.depth = -100010000;
			world.addComponent(panelEntity, new Label(GameProgress.smallFont, exitMessage, -30, 100));
			world.removeComponent(panelEntity, Dead.class);
			// The "yes" and "no" tags given here are the names touchDown compares against.
			yesButton = entityFactory.createButton(396, 300, 200, 128, GameAssets.frameButtonAt0y0, "yes");
			spawn = world.getComponent(yesButton, Spawner.class);
			spawn.depth = -100030000;
			world.addComponent(yesButton, new Label(GameProgress.smallFont, "YES", -10, 0));
			noButton = entityFactory.createButton(640, 300, 200, 128, GameAssets.frameButtonAt0y0, "no");
			spawn = world.getComponent(noButton, Spawner.class);
			spawn.depth = -100030000;
			world.addComponent(noButton, new Label(GameProgress.smallFont, "NO", -10, 0));
			// The state is set to shown only after all three entities exist.
			dialogState = 1;
		}
	}	

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// Escape, or the Android back key
		if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK))
		{
			// Only the flag is set here; returning false still lets other processors see the key
			// press.
			backPending = true;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// While the overlay is shown, mouse movement is reported as handled.
		if (dialogState == 1) return true;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (dialogState == 1) return true;
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		try{
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			// Converts the touch from screen pixels into the viewport's world coordinates before
			// searching for the entity under it.
			viewport.unproject(touchPoint);
			// The topmost entity at the touch point may have no Name, so name can be null and is
			// checked before each comparison.
			int clicked = entityQuery.findTopEntity(touchPoint.x, touchPoint.y);
			Name name = world.getComponent(clicked, Name.class);
			if (dialogState == 1){
				if (name != null && name.name == "yes"){
					entityQuery.playSound(GameAssets.sfxClickOne);
					if (exitKind == 0)
					{
						game.listener.logEvent("com.polyforge.runeforge.exitgame");
						// Exit case: the event is logged before the application is asked to exit.
						Gdx.app.exit();
					} else if (exitKind == 1)
					{
						// Leave-level case: the current screen is disposed before the new one is
						// set, and the overlay entities are not removed through hide() on this
						// path.
						game.getScreen().dispose();
						// A negative missionIndex is logged as quitting a battle; otherwise it is logged
						// as quitting a mission.
						if (GameProgress.missionIndex < 0)
						{
							game.listener.logEvent("com.polyforge.runeforge.quitbattle");
						} else {
							game.listener.logEvent("com.polyforge.runeforge.quitmission");
						}
						// The ChestOpenScreen is built with EmptySpawner.battleType, whatever that
						// field holds at this moment.
						ChestOpenScreen chestOpenScreen = new ChestOpenScreen(game, EmptySpawner.battleType);
						game.setScreen(chestOpenScreen);
						return true;
					}
				} else if (name != null && name.name == "no"){
					entityQuery.playSound(GameAssets.sfxClickOne);
					// No closes the overlay and leaves exitKind and the game as they were.
					hide();
					return true;
				}
			}
		} catch (Exception e){}
		// While shown, every touch counts as handled, including touches outside the two buttons,
		// so the game beneath gets none of them.
		if (dialogState == 1) return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Escape, or the Android back key
		if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK))
		{
			try {
				// A release only toggles the dialog after a matching press: a closed dialog opens
				// and an open one closes.
				if (backPending) {
					if (dialogState == 0)
					{
						show();
					} else if (dialogState == 1)
					{
						hide();
					}
					// The flag is cleared after each toggle, so holding the key and releasing it
					// once toggles only once.
					backPending = false;
				}
			} catch (Exception e){}
		}
		if (dialogState == 1) return true;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (dialogState == 1) return true;
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		// Cancelled touches and scroll events are passed on even while the overlay is shown.
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

}
