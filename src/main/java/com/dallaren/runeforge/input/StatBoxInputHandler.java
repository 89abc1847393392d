/*
 * Reveals runes one hit at a time. Touching a world entity stops it, draws a random rune, and
 * shows that rune's card with a stat popup and a count badge above it. Both touchDown and
 * touchDragged go through handleTouch, so dragging across entities reveals several, but only a
 * touch-down can press "return". popupCount counts hits, and when it equals
 * GameProgress.unlockCount a return button is spawned; pressing it resets unlockCount, disposes
 * the screen and opens the map. Most visual components are queued through
 * GameProgress.delayedComponents with weights, and any exception inside handleTouch is caught and
 * discarded.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Id;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class StatBoxInputHandler implements InputProcessor {

	EntityFactory entityFactory;
	EntityManager world;
	BattleSystem picker;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;

	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();

	private boolean popupOpen = false;
	private boolean touching = false;
	/**
	 * This count only grows, so the return button appears only on the hit where it equals
	 * unlockCount.
	 */
	private int popupCount = 0;

	public StatBoxInputHandler(EntityFactory entityFactory, EntityManager world,
			LoadingScreen game, BattleSystem picker, com.badlogic.gdx.utils.viewport.Viewport viewport) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.picker = picker;
		this.game = game;
		this.viewport = viewport;

	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return handleTouch(x, y, true);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return handleTouch(screenX, screenY, false);

	}

	@SuppressWarnings("unused")
	public boolean handleTouch(int x, int y, boolean isTouchDown) {
		// Everything below is in one try block, so any exception during a touch is discarded and
		// the call returns false.
		try {
			touchPoint.x = x;
			touchPoint.y = y;
			viewport.unproject(touchPoint);
			float tx = touchPoint.x;
			float ty = touchPoint.y;

			int touched = picker.findTopWorldEntity(tx, ty);

			if (touched != 0) {

				// A result of 0 means no rune; that case is handled only after the return-button
				// check.
				int cardId = GameProgress.drawRandomRune();

				this.popupCount++;

				Spawner touchedSpawner = world.getComponent(touched, Spawner.class);
				float cx = touchedSpawner.x + touchedSpawner.width / 2;
				float cy = touchedSpawner.y + touchedSpawner.height / 2;

				world.addComponent(touched, new Speed(0));
				world.removeComponent(touched, Flag.class);

				// Example: with unlockCount 3 the third hit spawns the button and the fourth does
				// not. The check comes before the cardId test, so the button still appears if the
				// draw returned 0.
				if (GameProgress.unlockCount == popupCount) {
					int width = 450;
					int height = 87;
					// 640 - 225 = 415 centres the 450-wide button on x 640.
					float buttonX = 640 - width / 2f;
					int buttonY = 2;
					// spawn a return button.
					int returnButton = entityFactory.createButton(buttonX, buttonY, width, height,
							GameAssets.frameBlackRuneSquare, "return");
					Spawner spawner = world.getComponent(returnButton,
							Spawner.class);
					spawner.depth = -5020000;
					world.addComponent(returnButton, new Label(
							GameProgress.smallFont, "RETURN", 0,
							0));
				}

				if (cardId == 0) {
					// Returns early, so this touch also skips the "return" check below even if it
					// was a touch-down.
					return false;
				}

				picker.playSoundFor(GameAssets.sfxDoorClose, touchedSpawner);

				int entity = entityFactory.createCard(cx - GameProgress.cardSize / 2,
						cy - GameProgress.cardSize / 2, cardId);

				world.removeComponent(entity, Flag.class);

				// With cardSize 100 this gives 120; the card is forced up by this amount and the
				// popup is placed above it.
				float distance = GameProgress.cardSize * 1.2f;

				// building a spell description.
				buildStatPopup(entity, cardId, distance);

				// moves the card towards the popup position
				GameProgress.delayedComponents.addComponentWithWeight(entity, 
						new Force(cx, cy + distance), 0.5f);

				GameProgress.delayedComponents.addComponentWithWeight(entity, 
						new Particle(8, 1.5f), 0.6f);
				GameProgress.delayedComponents.addComponentWithWeight(entity, 
						new Jitter(45, 0.7f), 0.6f);

				world.addComponent(entity, new Range(600f));

			}

			// Limited to touch-down, so dragging onto the return button does not press it.
			if (isTouchDown) {

				int eTop = picker.findTopEntity(tx, ty);
				Name name = world.getComponent(eTop, Name.class);
				if (name != null) {
					if (name.name == "return") {

						picker.playSound(GameAssets.sfxClickOne);

						// The listener is told only when canAdvance allows it, but unlockCount is
						// reset either way.
						if (GameProgress.canAdvance()) {
							game.listener.onReturnToMap();
						}
						GameProgress.unlockCount = 0;
						// The old screen is disposed before the map screen replaces it.
						game.getScreen().dispose();
						game.setScreen(new MapScreen2(game));
					}
				}
			}

		} catch (Exception e) {

		}
		return false;
	}

	private void buildStatPopup(int cardEntity, int rune, float yoffset) {

		// Above three unlocks, older stat boxes are cleared before each new one; at three or fewer
		// they pile up.
		if (GameProgress.unlockCount > 3) {

			// remove the earlier stat boxes
			for (int id : picker.findByName("statbox")) {
				// Removes the earlier stat-box entities from world.
				world.removeEntity(id);
			}

			// Removes every delayedComponents entity that has a Name, not only the stat boxes.
			for (int i : GameProgress.delayedComponents
					.getEntityIds(Name.class)) {
				GameProgress.delayedComponents.removeEntity(i);
			}
		}

		int popup = world.createEntity();
		GameProgress.delayedComponents.registerEntity(popup);

		// create a popup balloon
		String text = GameProgress.buildCardDescription(rune);
		com.badlogic.gdx.graphics.g2d.GlyphLayout bounds = new com.badlogic.gdx.graphics.g2d.GlyphLayout(GameProgress.largeFont, text);

		Spawner cardSpawner = world.getComponent(cardEntity, Spawner.class);
		int width = (int) bounds.width + 32;
		// Example: text measuring 200 by 40 gives a 232 by 72 box.
		int height = (int) bounds.height + 32;

		float x = cardSpawner.x + cardSpawner.width / 2 - width / 2;
		// The box's bottom is 10 units above the card's top plus yoffset.
		float y = cardSpawner.y + cardSpawner.height + 10 + yoffset;

		final Spawner spawner = new Spawner(x, y, width, height);
		spawner.depth = -5010000;
		GameProgress.delayedComponents.addComponentWithWeight(popup, spawner, 0.7f);

		Label label = new Label(GameProgress.largeFont, text, 16, 0);
		label.alignment = com.badlogic.gdx.utils.Align.left;
		GameProgress.delayedComponents.addComponentWithWeight(popup, label, 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Tween2(0.3f / 2f, 1),
				0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Timer(0.3f, 1), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Sprite(
				GameAssets.frameBlackRuneSquare), 0.7f);
		// This Name lets findByName locate the box in a later clean-up pass.
		GameProgress.delayedComponents.addComponentWithWeight(popup, new Name("statbox"), 0.7f);

		// copy the card's tween, if it has one
		Tween tween = GameProgress.cardDatabase.getComponent(rune, Tween.class);
		if (tween != null)
			GameProgress.delayedComponents.addComponentWithWeight(popup, new Tween(tween.max).start()
					, 0.7f);

		Upgrade upgrade = GameProgress.cardDatabase.getComponent(rune, Upgrade.class);
		// Stays at -1 when the rune has no Upgrade component; the value is stored in the badge's
		// Id.
		int level = -1;
		if (upgrade != null)
			level = upgrade.level;

		int amount = GameProgress.getRuneCount(rune);
		// badge showing the rune count, attached to the popup
		int badge = entityFactory.createBadge(popup, 4, width / 2, -height / 2);
		GameProgress.delayedComponents.addComponentWithWeight(badge, 
				new Renderable(popup, width / 2, -height / 2), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Label(
				GameProgress.largeFont, String.valueOf(amount), 0, 0), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Spawner(-50, -50, 32,
				32, -6000000), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Id(level), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Label(
				GameProgress.largeFont, "x" + amount, 0, 0), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Sprite(
				GameAssets.frameButtonAt0y0), 0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Tween2(0.3f / 2f, 1),
				0.7f);
		GameProgress.delayedComponents.addComponentWithWeight(badge, new Timer(0.3f, 1), 0.7f);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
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
}
