package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Acceleration;
import com.dallaren.runeforge.component.Attack;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Index;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Projectile;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

// The input processor deals with user taps
public class BoardInputHandler implements InputProcessor {
	/**
	 * Entity ids use 0 as "none" throughout this class. Pointer ids use -1 as "none".
	 */
	private EntityFactory entityFactory;
	private EntityManager world;
	private BattleSystem board;

	public int hoverCard = 0;
	private int spareSlot = 0;
	public float fadeIn = 1;
	private final float tapThreshold = 0.5f;

	private int activePointer;
	private int pendingPointer;
	private int selectedEntity;
	private int selectLabel;
	private int runestoneLabel;
	public int hitEntity;
	public int releasedEntity;
	public int tooltipEntity;
	public int tooltipWidth, tooltipHeight;
	public float downX, downY;
	public float tooltipX, tooltipY;
	Viewport viewport;
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	public int pressedTile = 0;

	private boolean dragging = false;
	ExitDialog exitDialog;

	public BoardInputHandler(EntityFactory entityFactory, EntityManager world, BattleSystem board, Viewport viewport, ExitDialog exitDialog) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.board = board;
		activePointer = -1;
		pendingPointer = -1;
		selectedEntity = 0;
		hitEntity = 0;
		releasedEntity = 0;
		tooltipEntity = 0;
		this.viewport = viewport;
		this.exitDialog = exitDialog;
	}

	// Remove tutorial-style labels that appear during board interactions
	private void hideLabels() {
		// Stop the label that says "Runestone"
		if (runestoneLabel != 0) {
			world.addComponent(runestoneLabel, new Speed(0));
			runestoneLabel = 0;
		}

		// Stop the label that says "Select Location"
		if (selectLabel != 0) {
			world.addComponent(selectLabel, new Speed(0));
			selectLabel = 0;
		}
	}

	// Handle gem tile inputs separately from cards, starting a press-and-hold
	private void pressAt(float x, float y) {
		// Only the bottom-left strip, four slots wide and one card high, holds gem tiles.
		if (x < GameProgress.slotSize*4 && y < GameProgress.cardSize) {
			// Allow hold and release actions on ready tiles the player can afford
			int id = board.findTopEntity(x, y);
			Attack attack = world.getComponent(id, Attack.class);
			// A tile can be held only if it has a nonzero kind, no cooldown left and a cost no
			// greater than the current mana.
			if (attack != null && attack.kind != 0 && attack.cooldown <= 0 && attack.cost <= GameProgress.getPlayerMana(world)) {
				pressedTile = id;
			}
		}
		// This runs even when no new tile was taken, so a tile that is already held still switches
		// effect.
		updateHeldCollider(x, y);
	}

	// Swap the drag effect of an entity depending on which side of the card line it is
	private void updateCollider(int id, float x, float y) {
		Particle particle = world.getComponent(id, Particle.class);
		Acceleration acceleration = world.getComponent(id, Acceleration.class);

		// Below the card line: acceleration instead of particles
		if (y <= GameProgress.cardSize && acceleration == null) {
			world.addComponent(id, new Acceleration(0, 25));
			world.removeComponent(id, Particle.class);
		}

		// Above the card line: particles instead of acceleration
		else if (y > GameProgress.cardSize && particle == null) {
			world.addComponent(id, new Particle(256, 1f/4f));
			world.removeComponent(id, Acceleration.class);
		}
	}

	private void removeTooltip() {
		if (tooltipEntity != 0) {
			world.removeEntity(tooltipEntity);
			tooltipEntity = 0;
		}
	}

	/**
	 * This is the same swap as updateCollider, applied to pressedTile and doing nothing when no
	 * tile is held.
	 */
	private void updateHeldCollider(float x, float y) {
		if (pressedTile != 0) {
			Particle particle = world.getComponent(pressedTile, Particle.class);
			Acceleration acceleration = world.getComponent(pressedTile, Acceleration.class);

			// Below the card line: acceleration instead of particles
			if (y <= GameProgress.cardSize && acceleration == null) {
				world.addComponent(pressedTile, new Acceleration(0, 25));
				world.removeComponent(pressedTile, Particle.class);
			}

			// Above the card line: particles instead of acceleration
			else if (y > GameProgress.cardSize && particle == null) {
				world.addComponent(pressedTile, new Particle(256, 1f/4f));
				world.removeComponent(pressedTile, Acceleration.class);
			}
		}
	}

	// Spawn one gem sprite per spent mana point, starting after the remaining mana
	private void spawnRow(int mana, int amount) {
		// Gems start right after the remaining mana: with mana 3 the first gem sits at 3 * 32 +
		// 480 = 576, and each further gem sits 32 to the right.
		float x = mana * 32 + 480.0F;
		for (int i = 0; i < amount; i++) {
			int id = world.createEntity();
			// The very low z keeps the gems under the other sprites.
			world.addComponent(id, new Spawner(x, GameProgress.hudOffset, 32, 32, -100000));
			world.addComponent(id, new Range(100));
			world.addComponent(id, new Sprite(GameAssets.frameSprites32At0y0));
			world.addComponent(id, new Jitter(45, 45));
			world.addComponent(id, new Force(x, 1280.0F));
			world.addComponent(id, new Speed(0.35f));
			world.addComponent(id, new Shield(0.35f));
			x += 32.0F;
		}
	}

	private void clearSelection() {
		// Deselect currently selected source of input
		if (selectedEntity != 0) {
			world.removeComponent(selectedEntity, Acceleration.class);
			world.removeComponent(selectedEntity, Particle.class);
			selectedEntity = 0;
		}
	}

	private void playHeldCard(float x, float y) {
		// Actually play the currently active card if it exists
		Attack attack = world.getComponent(pressedTile, Attack.class);

		// If card aiming successful, show recharge for gem tile
		int status = ((TargetChooser) GameProgress.cardFactories.get(attack.kind)).pickTarget(entityFactory, world, board, x, y, GameProgress.playerEntity, false);
		// Status 0 means aiming failed. The card stays held and no mana is spent.
		if (status != 0) {
			// Reduce mana total by card cost
			Cursor cursor = world.getComponent(GameProgress.playerEntity, Cursor.class);
			cursor.mana -= attack.cost;
			// Add gems with a visual effect
			spawnRow(cursor.mana, attack.cost);

			entityFactory.hop(GameProgress.playerEntity);
			// Any nonzero status spends the mana and removes the card. Status -352346 additionally
			// skips the slot unlock and the cooldown.
			if (status != -352346) {
				GameProgress.totalSpent += attack.cost;
				attack.cooldown = attack.cooldownMax;
				world.addComponent(pressedTile, new Projectile(GameAssets.frameSprites128At416y0, attack.cooldownMax, 1f/2f));
			}
			// Clean up input state
			world.removeComponent(pressedTile, Particle.class);
			world.removeComponent(pressedTile, Acceleration.class);
			pressedTile = 0;
		}
	}

	private void selectCardAt(float x, float y) {
		// Unselect held card if it's moved again
		if (y <= GameProgress.cardSize && selectedEntity != 0 && dragging) {
			Motion motion = world.getComponent(selectedEntity, Motion.class);
			if (motion == null || !(x > motion.x && x < motion.x + GameProgress.cardSize)) {
				clearSelection();
			}
		}

		// Start a new selection action if nothing is selected
		if (selectedEntity == 0) {
			fadeIn = 1;
			selectedEntity = findCardAt(x, y);
			if (selectedEntity != 0) {
				updateCollider(selectedEntity, x, y);
				dragging = false;
				if (GameProgress.soundEnabled) {
					GameAssets.sfxClickOne.play();
				}
			}
		}
		else {
			// The result is discarded, so a second card cannot replace the current selection.
			findCardAt(x, y);
		}
	}

	private int findCardAt(float x, float y) {
		int id = board.findTopEntity(x, y);
		Motion motion = world.getComponent(id, Motion.class);
		// Set selection on card if entity is a card
		if (motion != null) {
			// Only cards that have an Upgrade entry in the card database can be selected.
			Upgrade upgrade = GameProgress.cardDatabase.getComponent(motion.cardId, Upgrade.class);
			if (upgrade != null) return id;
		}
		return 0;
	}

	private void showTooltip(float x, float y) {
		// The tooltip height is capped at 355 above the card line.
		y = Math.min(y, 355 + GameProgress.cardSize);

		tooltipX = -1;
		tooltipY = -1;
		if (y <= GameProgress.cardSize) {
			removeTooltip();
		}
		else if (y > GameProgress.cardSize) {
			dragging = true;
			// The sprite and size are set only when the tooltip is created. Later moves reuse
			// tooltipWidth and tooltipHeight and just move the Spawner.
			if (tooltipEntity == 0) {
				tooltipEntity = world.createEntity();
				Motion motion = world.getComponent(selectedEntity, Motion.class);
				if (motion != null) {
					Spawner spawner = GameProgress.cardDatabase.getComponent(motion.cardId, Spawner.class);
					// Prevent tooltip from being covered by finger
					y = Math.max(spawner.height/2 + GameProgress.cardSize + 12, y);
					tooltipWidth = spawner.width;
					tooltipHeight = spawner.height;
					world.addComponent(tooltipEntity, new Sprite(GameProgress.cardDatabase.getComponent(motion.cardId, Sprite.class).animation));
					world.addComponent(tooltipEntity, new Color2(0, 0, 0, 0.8f));
				}
			}
			// The tooltip is kept at least half its height plus 12 above the card line, centred at
			// x = 160.
			y = Math.max(tooltipHeight/2 + GameProgress.cardSize + 12, y);
			world.addComponent(tooltipEntity, new Spawner(160 - tooltipWidth /2, y - tooltipHeight /2, tooltipWidth, tooltipHeight));
		}
	}

	private void confirmUpgrade(float x, float y) {
		// Drop the selected upgrade card into place, removing its background card
		y = Math.min(y, 355 + GameProgress.cardSize);
		ArrayList<Integer> cards = new ArrayList<Integer>();
		cards.addAll(world.getEntityIds(Motion.class));
		// A slide of -1 means no card was placed, so the remaining cards are not shifted.
		float slide = -1;

		if (selectedEntity != 0) {
			Motion motion = world.getComponent(selectedEntity, Motion.class);
			if (motion != null && motion.movable) {
				Spawner spawner = GameProgress.cardDatabase.getComponent(motion.cardId, Spawner.class);
				// Prevent tooltip from being covered by finger
				y = Math.max(spawner.height/2 + GameProgress.cardSize + 12, y);
				Upgrade upgrade = GameProgress.cardDatabase.getComponent(motion.cardId, Upgrade.class);
				// The cost is checked against the mana before anything is changed. A failed
				// check changes nothing except showing the toast.
				if (upgrade != null && GameProgress.getPlayerMana(world) >= upgrade.level) {
					GameProgress.totalSpent += upgrade.level;
					entityFactory.spawnUnit(160.0F, y, motion.cardId, fadeIn, false);
					GameProgress.handLockTime = GameProgress.targetY = fadeIn;

					// Remember the start position on release animation
					slide = motion.x;
					world.addComponent(selectedEntity, new Shield(0.5f));
					world.addComponent(selectedEntity, new Speed(0.5f));
					spawner = world.getComponent(selectedEntity, Spawner.class);
					spawner.depth = -10000000;
					world.addComponent(selectedEntity, new Force(spawner.x, 9001));
					world.addComponent(selectedEntity, new Range(150));
					// The card id is re-read after these calls, since the set of Motion entities
					// may have changed.
					board.destroyAttached(selectedEntity);
					board.playSoundAt(GameAssets.sfxWarp, 160.0F);

					// Reduce mana total by card cost
					Cursor cursor = world.getComponent(GameProgress.playerEntity, Cursor.class);
					cursor.mana -= upgrade.level;
					// Show gems added to the board
					spawnRow(cursor.mana, upgrade.level);

					// Applying upgrades costs score
					GameProgress.score--;
					entityFactory.refreshCard(GameProgress.playerEntity);
				}
				else {
					entityFactory.createText(GameProgress.smallFont, "Not Enough Gems", 0, 677.0F);
					slide = -1;
				}
				clearSelection();
			}
		}

		// Animate the remaining cards back into position
		if (slide >= 0) {
			// Shift cards after card selected to left
			cards.clear();
			// Every card right of the gap moves one cardSize left and is locked while it moves.
			cards.addAll(world.getEntityIds(Motion.class));
			for (Integer card : cards) {
				Motion motion = world.getComponent(card,  Motion.class);
				if (motion.x > slide) {
					motion.movable = false;
					motion.x -= GameProgress.cardSize;
				}
			}
		}
		fadeIn = 1;
	}

	public void clearIfIdle(float deltaTime) {
		// Remove instruction labels when nothing is selected
		if (selectedEntity == 0) hideLabels();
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
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		try {
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			viewport.unproject(touchPoint);
			float x = touchPoint.x;
			float y = touchPoint.y;
			// Show card dragging when a card is selected
			if (pointer == activePointer && pressedTile == 0) {
				selectCardAt(x, y);
				showTooltip(x, y);
			}
			// Track the drag target of a pending press
			if (pointer == pendingPointer && hitEntity != 0 && activePointer == -1) {
				releasedEntity = board.findTopTarget(x, y, true);
				downX = x;
				downY = y;
			}
			updateHeldCollider(x, y);
		}
		catch (Exception ex) {
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		try {
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			viewport.unproject(touchPoint);
			float x = touchPoint.x;
			float y = touchPoint.y;

			int id = board.findTopEntity(x, y);
			Name name = world.getComponent(id,  Name.class);

			// Check if settings button is pressed
			if (name != null && "gameSettings".equals(name.name)) {
				board.playSound(GameAssets.sfxClickOne);
				exitDialog.show();
			}

			// A new unit press starts only when nothing is selected or held and no card pointer is
			// active.
			if (selectedEntity == 0 && pressedTile == 0 && activePointer == -1) {
				// Track what unit the press started on
				hitEntity = board.findTopTarget(x, y, false);

				// Cards and players are not tracked as press targets
				if (world.getComponent(hitEntity, Motion.class) != null || world.getComponent(hitEntity, Player.class) != null) {
					hitEntity = 0;
				}

				this.pendingPointer = pointer;
			}

			// Begin input for magic gems
			if (y < GameProgress.cardSize) {
				// Each press below the line drops any held tile before pressAt may take a new one.
				world.removeComponent(pressedTile, Particle.class);
				world.removeComponent(pressedTile, Acceleration.class);
				pressedTile = 0;
				// Track what card slot the press started on
				pressAt(x, y);
			}

			fadeIn = 1;
			// Cards can be picked only while GameProgress.handLockTime is at most 0. That value is set
			// to fadeIn after an upgrade is placed.
			if (GameProgress.handLockTime <= 0 && y <= GameProgress.cardSize && activePointer == -1) {
				activePointer = pointer;
				// Select base card in active pointer field
				selectCardAt(x, y);
			}

			// If upgrade card already selected, update its position and underlying position
			if (y > GameProgress.cardSize && activePointer == -1 && selectedEntity != 0) {
				activePointer = pointer;
				selectCardAt(x, y);
				showTooltip(x, y);
			}

			// Play the held gem tile when pressing above the card line
			if (y > GameProgress.cardSize && pendingPointer == -1 && pressedTile != 0) {
				playHeldCard(x, y);
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		try {
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			viewport.unproject(touchPoint);
			float x = touchPoint.x;
			float y = touchPoint.y;

			// Releasing the card pointer above the line places the upgrade. Releasing it on the
			// row keeps the card selected, or drops it if it cannot be afforded.
			if (activePointer == pointer) {
				dragging = true;
				if (y > GameProgress.cardSize) {
					confirmUpgrade(x, y);
				}
				// Released back on the card row
				else if (y <= GameProgress.cardSize) {
					Motion motion = world.getComponent(selectedEntity, Motion.class);
					if (motion != null) {
						Upgrade upgrade = GameProgress.cardDatabase.getComponent(motion.cardId, Upgrade.class);
						if (upgrade != null && GameProgress.getPlayerMana(world) >= upgrade.level) {
							// Passing y = 500 forces updateCollider onto the same side it would
							// take for a drag above the line.
							updateCollider(selectedEntity, 0, 500);
						}
						else {
							entityFactory.createText(GameProgress.smallFont, "Not Enough Gems", 0, 677.0F);
							clearSelection();
						}

						// Show instructions while a card stays selected
						if (selectedEntity != 0) {
							if (runestoneLabel == 0) {
								runestoneLabel = entityFactory.showLabel(GameProgress.smallFont, "Runestone", 86, 838.0F, Float.MAX_VALUE);
								world.addComponent(runestoneLabel, new Timer(0.2f, 1));
								world.addComponent(runestoneLabel, new Range(900));
								world.addComponent(runestoneLabel, new Force(640.0F, 677.0F));
							}
							else {
								// Replace existing message text
								world.addComponent(runestoneLabel, new Label(GameProgress.smallFont, "Runestone", 0, 0));
							}

							if (selectLabel == 0) {
								selectLabel = entityFactory.showLabel(GameProgress.largeFont, "Select Location", 36, 752.0F, Float.MAX_VALUE);
								world.addComponent(selectLabel, new Timer(0.2f, 1));
								world.addComponent(selectLabel, new Range(900));
								world.addComponent(selectLabel, new Force(640.0F, 616.0F));
							}
							else {
								// Replace existing message text
								world.addComponent(selectLabel, new Label(GameProgress.largeFont, "Select Location", 0, 0));
							}
						}
					}
				}

				// The card pointer is freed on every release, whatever happened to the card.
				activePointer = -1;
				// Remove the preview regardless
				removeTooltip();
			}

			// Release the held tile when over the playstone zone
			if (pressedTile != 0 && y > GameProgress.cardSize) {
				playHeldCard(x, y);
			}

			if (pointer == pendingPointer) {
				// Update drag target correctly on grid
				releasedEntity = board.findTopTarget(x, y, true);
				// Only units that have Physics are given the drop target as an Index.
				if (world.getComponent(hitEntity, Physics.class) != null) {
					world.addComponent(hitEntity, new Index(releasedEntity));
				}

				hitEntity = 0;
				releasedEntity = 0;
				pendingPointer = -1;
				downX = 0;
				downY = 0;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
