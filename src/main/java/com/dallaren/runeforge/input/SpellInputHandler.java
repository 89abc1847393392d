/*
 * Handles taps during spell selection before a battle. A touchDown that hits a world entity stops
 * it and spawns an enlarged DualSlot card at its centre, with a description popup placed above. A
 * hit on an entity named "skip", or pressing Back or Escape, starts the battle through openStage.
 * The card is created while the shared GameProgress.cardSize is raised by half, and the value is
 * restored at the end of that branch. Most of the card's and popup's follow-up components are
 * queued through GameProgress.delayedComponents with weights instead of being added to world
 * directly. selectedEntity, popupEntity and popupOpen are public and hold the latest card, its
 * popup, and whether a popup has been opened.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.prefab.DualSlot;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Sequence;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.battle.BattleStage;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class SpellInputHandler implements InputProcessor {

	EntityFactory entityFactory;
	EntityManager world;
	BattleSystem picker;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;

	private boolean touching = false;
	public int selectedEntity;
	public int popupEntity;
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	private boolean locked = false;

	public boolean popupOpen = false;
	/**
	 * Counts touchDowns that hit a world entity.
	 */
	private int clickCount = 0;

	public SpellInputHandler(EntityFactory entityFactory, EntityManager world,
			LoadingScreen game, BattleSystem picker, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.picker = picker;
		this.game = game;
		this.viewport = viewport;

	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		touchPoint.x = x;
		touchPoint.y = y;
		viewport.unproject(touchPoint);
		float tx = touchPoint.x;
		float ty = touchPoint.y;

		// A result of 0 is treated as no world entity under the touch.
		int touched = picker.findTopWorldEntity(tx, ty);

		if (touched != 0) {

			// The spawned card type is always DualSlot, whatever entity was touched.
			int spellId = DualSlot.typeId;

			clickCount++;
			Spawner touchedSpawner = world.getComponent(touched, Spawner.class);
			float cx = touchedSpawner.x + touchedSpawner.width / 2;
			float cy = touchedSpawner.y + touchedSpawner.height / 2;

			// Zero Speed plus removing Flag stop the touched entity where it is.
			world.addComponent(touched, new Speed(0));
			world.removeComponent(touched, Flag.class);

			// the selected card is spawned at one and a half times the normal size
			int savedCardSize = GameProgress.cardSize;
			// Example: with cardSize 100 the value is 150 during creation, so the card sits at cx
			// - 75, cy - 75, centred on the touched entity.
			GameProgress.cardSize = (int) (GameProgress.cardSize * 1.5f);

			picker.playSoundFor(GameAssets.sfxDoorClose, touchedSpawner);

			int cardId = entityFactory.createCard(
					cx - GameProgress.cardSize / 2,
					cy - GameProgress.cardSize / 2, spellId);
			selectedEntity = cardId;
			world.removeComponent(cardId, Flag.class);

			// With the enlarged size of 150 this gives 100, the original card size, which serves
			// as both the popup's lift and the card's Force target.
			float distance = GameProgress.cardSize / 1.5f;

			// building a spell description.
			popupEntity = buildSpellPopup(cardId, spellId, distance);
			// moves the card towards the popup position
			GameProgress.delayedComponents.addComponentWithWeight(cardId, new Force(
					cx, cy + distance), 0.5f);

			GameProgress.delayedComponents.addComponentWithWeight(cardId,
					new Particle(8, 1.5f), 0.6f);
			GameProgress.delayedComponents.addComponentWithWeight(cardId,
					new Jitter(45, 0.7f), 0.6f);

			// The new card gets a Range of 600.
			world.addComponent(cardId, new Range(600f));
			popupOpen = true;
			// Restored only after every size-based value above has been computed, since cardSize
			// is shared game state.
			GameProgress.cardSize = savedCardSize;

		}

		// The skip check runs on every touchDown, even one that just spawned a card, and uses
		// findTopEntity rather than findTopWorldEntity.
		int eTop = picker.findTopEntity(tx, ty);
		
		GameProgress.logger.info("entity"+eTop);
		
		Name name = world.getComponent(eTop, Name.class);
		if (name != null) {
			if (name.name == "skip") {
				openStage();
			}
		}

		return false;
	}

	/**
	 * Starts the battle from the preset stored under missionIndex. The BattleStage action is queued
	 * before the screen is set, so it is pending when the screen first runs.
	 */
	public void openStage() {
		GameProgress.setVolumes();
		// The preset for the current mission supplies both the screen's styleId and the opponent
		// hero id.
		Sequence sequence = 
				GameProgress.presets.get(GameProgress.missionIndex);

		BattleScreen nextScreen = new BattleScreen(game, sequence.styleId);
		nextScreen.pendingActions.add(new BattleStage(nextScreen));
		nextScreen.opponentHeroId = sequence.heroId;
		game.setScreen(nextScreen);
		
	}

	private int buildSpellPopup(int cardId, int spell, float yoffset) {
		// The entity is registered with delayedComponents before any weighted components are
		// queued for it.
		int popup = world.createEntity();
		GameProgress.delayedComponents.registerEntity(popup);

		// create a popup balloon
		String text = GameProgress.buildCardDescription(spell);
		com.badlogic.gdx.graphics.g2d.GlyphLayout bounds = new com.badlogic.gdx.graphics.g2d.GlyphLayout(GameProgress.largeFont, text);

		Spawner cardSpawner = world.getComponent(cardId, Spawner.class);
		// Example: text measuring 200 by 40 gives a 232 by 81 balloon.
		int width = (int) bounds.width + 32;
		int height = (int) bounds.height + 41;

		// Centres the balloon horizontally on the card. width / 2 is integer division, so an odd width
		// shifts it half a unit.
		float x = cardSpawner.x + cardSpawner.width / 2 - width / 2;
		// The balloon's bottom is 22 units above the card's top plus yoffset, the same lift the
		// card's Force target receives.
		float y = cardSpawner.y + cardSpawner.height + 22 + yoffset;

		Spawner spawner = new Spawner(x, y, width, height);
		spawner.depth = -10000;
		GameProgress.delayedComponents.addComponentWithWeight(popup, spawner, 0.7f);

		Label label = new Label(GameProgress.largeFont, text, 10, 0);
		label.alignment = com.badlogic.gdx.utils.Align.left;
		GameProgress.delayedComponents.addComponentWithWeight(popup, label, 0.7f);
		// The Tween2 runs for half of the Timer's 0.3.
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Tween2(0.3f / 2f, 1),
				0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Timer(0.3f, 1), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Sprite(
				GameAssets.frameBlackRuneSquare), 0.7f);

		// copy the card's tween, if it has one
		Tween tween = GameProgress.cardDatabase.getComponent(spell, Tween.class);
		// Only max is copied from the card database's Tween; the popup gets a freshly started
		// Tween.
		if (tween != null)
			GameProgress.delayedComponents.addComponentWithWeight(popup,
					new Tween(tween.max).start(), 0.7f);

		return popup;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {

		// back or escape
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			openStage();
			// Returns true so the key counts as consumed, unlike every touch callback here.
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char c) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

}
