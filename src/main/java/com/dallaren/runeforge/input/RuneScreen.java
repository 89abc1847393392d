/*
 * Handles input on a deck-editing screen. Card entities (those with Health) are shown in world
 * space, and the deck's runes (entities with Motion) are laid out in rows from the bottom.
 * touchDown records the targetable card under the pointer and the UI entity under it; touchUp acts
 * only when the release lands on the same entity. A card tap adds a rune, a deck-rune tap removes
 * one, and named buttons clear, fill, sort, save, show a key panel or go back. The deck is
 * GameProgress.deckIds, capped at 30 entries and saved after each change. Every change calls
 * rebuildRunes, which recreates all rune entities and then greys out cards that have no copies
 * left.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Bounds;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.DeckUpgradeScreen;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class RuneScreen implements InputProcessor{
	com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2();
	/**
	 * Area centred on a 1280-wide view and reaching the top edge at 720, ten cards wide and three
	 * cards high. For example, a cardSize of 64 gives x 320, y 528, size 640x192.
	 */
	public Spawner runePanel = new Spawner(640-(GameProgress.cardSize*10)/2, 720-GameProgress.cardSize*3, GameProgress.cardSize*10, GameProgress.cardSize*3);
	/**
	 * Card entity under the last touch-down in world coordinates, or 0.
	 */
	private int hoveredEntity = 0;
	/**
	 * UI entity under the last touch-down after the camera offset is removed, or 0.
	 */
	private int pressedEntity = 0;
	public boolean layoutReady = false;
	public boolean runeAdded =  false;
	/**
	 * Id of the open key panel, 0 when none is open; "Key..." opens a panel only while this is 0.
	 */
	public int keyboxEntity = 0;
	private EntityFactory entityFactory;
	private EntityManager world;
	private BattleSystem entityQuery;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	private DeckUpgradeScreen deckScreen;
	public RuneScreen(EntityFactory entityFactory, EntityManager world,	LoadingScreen game, BattleSystem entityQuery, com.badlogic.gdx.utils.viewport.Viewport viewport, DeckUpgradeScreen deckScreen) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.entityQuery = entityQuery;
		this.game = game;
		this.viewport = viewport;
		this.deckScreen = deckScreen;
		// The deck layout is built as soon as the processor is created.
		rebuildRunes();
	}
	
	private void rebuildRunes() {
		// remove the runes currently shown
		ArrayList<Integer> deleteList = new ArrayList<Integer>();
		// Every entity carrying Motion is treated as a shown rune and removed, so any entity that
		// must survive a rebuild has to lose Motion first.
		deleteList.addAll(world.getEntityIds(Motion.class));
		for (Integer id : deleteList) world.removeEntity(id);
		// recreate all runes in deck
		deleteList.clear();
		deleteList.addAll(GameProgress.deckIds);
		// The deck is sorted before layout, so screen order follows the sorted list.
		GameProgress.sortDeck();
		// Runes go left to right from x 80 in steps of cardSize and wrap to a new row one cardSize
		// higher once x reaches 1280. With cardSize 100 the positions are 80, 180, ..., 1180, so
		// 12 fit in a row and the 13th starts the next row at (80, 100).
		float nextX = 80;
		float nextY = 0;
		for (int i = 0; i < GameProgress.deckIds.size(); i++){
			if (nextX >= 1280){
				nextY += GameProgress.cardSize;
				nextX = 80;
			}
			int rune = entityFactory.createRune(nextX, nextY, GameProgress.deckIds.get(i), true);
			Spawner spawner = world.getComponent(rune, Spawner.class);
			// Each rune's spawner is sized to exactly one card, whatever size createRune gave it.
			spawner.width = GameProgress.cardSize;
			spawner.height = GameProgress.cardSize;
			nextX += GameProgress.cardSize;
		}
		layoutReady = true;
		refreshRuneStates();
	}
	
	/**
	 * For every Health entity whose card has an Upgrade in the card database, compares the allowed
	 * rune count with the copies already in the deck. For example, an allowance of 3 with 3 copies
	 * in the deck leaves 0, so the card loses its Tween2 and is tinted dark; with 2 copies its
	 * Color2 is removed. Cards without an Upgrade are left unchanged.
	 */
	private void refreshRuneStates() {
		ArrayList<Integer> healthEntities = new ArrayList<Integer>();
		healthEntities.addAll(world.getEntityIds(Health.class));
		for (int healthId : healthEntities) {
			Health health = world.getComponent(healthId, Health.class);
			Upgrade upgrade = GameProgress.cardDatabase.getComponent(health.cardId, Upgrade.class);
			int level = upgrade != null ? upgrade.level : -1;
			if (level >= 0) {
				int maxRunes = GameProgress.getRuneCount(health.cardId);
				int deckRunes = GameProgress.countOccurrences(GameProgress.deckIds, health.cardId);
				int remaining = maxRunes - deckRunes;
				if (remaining <= 0) {
					world.removeComponent(healthId, Tween2.class);
					world.addComponent(healthId, new Color2(0.2f, 0.2f, 0.2f, 2f));
				} else {
					world.removeComponent(healthId, Color2.class);
				}
			}
		}
	}

	/**
	 * Builds a legend panel on the large font. Its size comes from the measured text plus padding:
	 * 32 wide and 10 high for the text, then 20 and 60 more for the panel.
	 */
	private void openKeyBox() {
		String text = "";
		text += "\u00c0:Damage\n";
		text += "\u00c1:Cooldown\n";
		text += "\u00d2:Damage/sec\n";
		text += "\u00c4:Range\n";
		text += "\u00c3:Speed\n";
		text += "\u00c2\u00c2\u00c2:Explode\n";
		text += "\u00d3:Armor\n";
		text += "\u00d6:Burn\n";
		text += "\u00cb:Poison\n";
		text += "\u00ca:Blind\n";
		text += "\u00db:Sticky\n";
		text += "\u00d4:Freeze\n";
		text += "\u00dc:Push\n";
		text += "\u00c2:AoE\n";
		
		com.badlogic.gdx.graphics.g2d.GlyphLayout layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout(GameProgress.largeFont, text);
		int textWidth = (int)layout.width + 32;
		int textHeight = (int)layout.height + 10;
		int panel = world.createEntity();
		float y = 720 - textHeight - 60;
		// The panel's y is placed 60 below the space the text needs from the top, but never above
		// 270. For example, a text height of 100 gives 560, which is capped to 270, while 400
		// gives 260, which is kept.
		y = Math.min(y, 300 - 30);
		Spawner spawner = new Spawner(300 - 10, y, textWidth + 20, textHeight + 60);
		spawner.depth = -10000;
		world.addComponent(panel, spawner);
		Label label = new Label(GameProgress.largeFont, text, 26, 0);
		label.alignment = com.badlogic.gdx.utils.Align.left;
		world.addComponent(panel, label);
		world.addComponent(panel, new Tween2(0.3f / 2, 1));
		world.addComponent(panel, new Timer(0.3f, 1));
		world.addComponent(panel, new Sprite(GameAssets.frameBlackRune));
		// The "keybox" name lets touchUp recognise a tap on the panel, which closes it.
		world.addComponent(panel, new Name("keybox"));
		world.addComponent(panel, new Flag());
		this.keyboxEntity = panel;
	}
	
	/**
	 * Adds one rune of the tapped card if the deck has fewer than 30 entries and the card still
	 * has copies left; a full deck shows a two-line message instead. Entities without Health are
	 * ignored in both cases.
	 */
	private void tryAddRune(int cardEntity) {
		Health health = world.getComponent(cardEntity, Health.class);
		if ((GameProgress.deckIds.size() < 30) && (health != null))
		{
			int stored = GameProgress.countOccurrences(GameProgress.deckIds, health.cardId);
			// The click sound plays on every tap of a card, even when no copies are left and
			// nothing is added.
			entityQuery.playSound(GameAssets.sfxClickOne);
			int maxRunes = GameProgress.getRuneCount(health.cardId);
			// Copies still available = the card's allowed count minus its copies already in the
			// deck; nothing happens at 0 or less.
			int remaining = maxRunes - stored;
			if (remaining > 0){
				Spawner spawner = world.getComponent(cardEntity, Spawner.class);
				Sprite sprite = world.getComponent(cardEntity, Sprite.class);
				if ((spawner != null && sprite != null)) {
					// copy of the card that moves down to the deck
					int copy = world.createEntity();
	    			// The flying copy starts exactly over the card, two depth steps away from it,
	    			// and its Force pulls it to the card's centre x at y 0, the rune area.
	    			world.addComponent(copy, new Spawner(spawner.x, spawner.y, spawner.width, spawner.height, spawner.depth-2));
	    			world.addComponent(copy, new Sprite(sprite.animation));
	    			world.addComponent(copy, new Shield(0.5f));
	    			world.addComponent(copy, new Speed(0.5f));
	    			world.addComponent(copy, new Force(spawner.x + spawner.width / 2, 0));
	    			world.addComponent(copy, new Range(500));
					int frame = world.createEntity();
					world.addComponent(frame, new Sprite(GameAssets.frameButtonAt0y0));
					float expand = 1.5f;
					// The frame is sized to 1.5 times the card's larger side, for example 96x96
					// for a 64x64 card, and is attached to the copy through Renderable so they
					// move together.
					int size = (int)Math.max(spawner.width * expand, spawner.height * expand);
					world.addComponent(frame, new Spawner(size, size).withDepth(1000000));
					world.addComponent(frame, new Renderable(copy).setAboveParent(false));
					world.addComponent(frame, new Shield(0.5f));
				}
				runeAdded = true;
				GameProgress.deckIds.add(health.cardId);
				// The flying copy has no Motion, so this rebuild leaves it in place while the new
				// rune appears in the grid.
				rebuildRunes();
				GameProgress.saveDeck();
			}
		}
		else if ((GameProgress.deckIds.size() >= 30)  && (health != null))
		{
			entityQuery.playSound(GameAssets.sfxClickOne);
			int errorMessage = entityFactory.createText(GameProgress.smallFont, "Runes full", 86, 720);
			world.addComponent(errorMessage, new Bounds(1, 0, 0, 1));
			errorMessage = entityFactory.createText(GameProgress.largeFont, "Click on runes below to remove", 36, 720 - 86);
			world.addComponent(errorMessage, new Bounds(1, 0, 0, 1));
		}
	}

	/**
	 * Removes one deck entry with the tapped rune's card id and sends the tapped entity flying off
	 * screen.
	 */
	private void removeRune(int chosenEntity) {
		Motion motion = world.getComponent(chosenEntity, Motion.class);
		int runeId = motion.cardId;
		for (int i = 0; i < GameProgress.deckIds.size(); i++){
			// The first matching entry in the list is removed, which may not be the position the
			// tapped entity was drawn from; with duplicate card ids the result is the same.
			if ((int) GameProgress.deckIds.get(i) == runeId){
				if (GameProgress.soundEnabled) GameAssets.sfxClick2.play();
				// send the rune off screen
				world.addComponent(chosenEntity, new Shield(0.2f));
				world.addComponent(chosenEntity, new Speed(0.2f));
				Spawner spawner = world.getComponent(chosenEntity, Spawner.class);
				spawner.depth = - 10000000;
    			world.addComponent(chosenEntity, new Force(spawner.x, 9001));
    			world.addComponent(chosenEntity, new Range(300));
    			// Removing Motion keeps the caller's following rebuildRunes from deleting this
    			// entity, so its exit movement can play out.
    			world.removeComponent(chosenEntity, Motion.class);
    			entityQuery.destroyAttached(chosenEntity);
				// i is an int, so this removes by index rather than by value, taking out exactly
				// one entry.
				GameProgress.deckIds.remove(i);
				GameProgress.saveDeck();
				// Stops after the first match, so a tap removes only one copy even when the deck
				// holds several.
				break;
			}
		}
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
		try{
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			viewport.unproject(touchPoint);
			// A touch is looked up twice: as a card in world coordinates, and as a UI entity with
			// the camera offset removed as in HeroPickScreen. Both results are stored for touchUp
			// to compare against.
			hoveredEntity = entityQuery.findTopTargetable(touchPoint.x, touchPoint.y, false);
			pressedEntity = entityQuery.findTopEntity(touchPoint.x + (viewport.getWorldWidth()/2 - viewport.getCamera().position.x), touchPoint.y);
		}catch (Exception e){}
		// Touch-down events are always passed on; all actions happen on release.
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Escape, or the Android back key
		if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK))
		{
			try {
				entityQuery.playSound(GameAssets.sfxClickOne);
				// Escape or back leaves the editor without any other save step; the deck is
				// already saved after each change.
				MapScreen2 screen = new MapScreen2(game);
				screen.slideIn(1, 150);
				game.getScreen().dispose();
				game.setScreen(screen);
				return false;
			}catch (Exception e){
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		try
		{
			touchPoint.x = screenX;
			touchPoint.y = screenY;
			viewport.unproject(touchPoint);
			GameProgress.logger.info("touched");
			// A card action needs the release to land on the same targetable entity as the press.
			if (hoveredEntity != 0) {
    			int chosenEntity = entityQuery.findTopTargetable(touchPoint.x, touchPoint.y, false);
    			// tryAddRune ignores entities without Health, so a matching tap on a button does
    			// nothing in this call.
    			if (chosenEntity == hoveredEntity) tryAddRune(chosenEntity);
    			Name name = world.getComponent(chosenEntity, Name.class);
    	    	if (name != null && name.name == "Back") {
    	    		MapScreen2 screen = new MapScreen2(game);
    				screen.slideIn(1, 125);
    				game.getScreen().dispose();
    				game.setScreen(screen);
    				return true;
    	    	}
    			else if (name != null && name.name == "Key..." && keyboxEntity == 0){
					openKeyBox();
				} else if (name != null && name.name == "keybox" && keyboxEntity != 0){
					world.addComponent(keyboxEntity, new Speed(0));
					keyboxEntity = 0;
				}
    		}
			if (pressedEntity != 0) {
    			// The release is looked up in UI space the same way as the press, and a button
    			// acts only if both land on it.
    			int chosenEntity = entityQuery.findTopEntity(touchPoint.x + (viewport.getWorldWidth()/2 - viewport.getCamera().position.x), touchPoint.y);
    			if (chosenEntity == pressedEntity){
    				if (chosenEntity != 0){
        				// a rune in the deck was clicked
        				Motion motion = world.getComponent(chosenEntity, Motion.class);
        				// Only entities with Motion are deck runes; after removal the rebuild also
        				// updates which cards are greyed.
        				if (motion != null) {
        					removeRune(chosenEntity);
        					rebuildRunes();
        				}
    				}
    				Name name = world.getComponent(chosenEntity, Name.class);
    				if (name != null && name.name == "clearall"){
    					entityQuery.playSound(GameAssets.sfxClick2);
    					// Empties the deck in one step; rebuildRunes then removes every shown rune
    					// and un-greys the cards.
    					GameProgress.deckIds.clear();
    					rebuildRunes();
    					GameProgress.saveDeck();
    				} else if (name != null && name.name == "randomize"){
    					entityQuery.playSound(GameAssets.sfxClickOne);
    					// The deck is filled only when it holds fewer than 30 entries; a full deck
    					// shows the same two messages as tryAddRune.
    					if (GameProgress.deckIds.size() < 30)
    					{
    						GameProgress.fillDeck(GameProgress.deckIds, 3.9f);
    						rebuildRunes();
    						GameProgress.saveDeck();
    					} else {
    						int errorMessage = entityFactory.createText(GameProgress.smallFont, "Runes full", 86, 720);
    						world.addComponent(errorMessage, new Bounds(1, 0, 0, 1));
    						errorMessage = entityFactory.createText(GameProgress.largeFont, "Click on runes below to remove", 36, 720 - 86);
    						world.addComponent(errorMessage, new Bounds(1, 0, 0, 1));
    					}
    				} else if (name != null && name.name == "save"){
						MapScreen2 screen = new MapScreen2(game);
						screen.slideIn(1, 125);
						game.getScreen().dispose();
						game.setScreen(screen);
    				} else if (name != null && (name.name == "damage" || name.name == "cost" || name.name == "dps" || name.name == "range" || name.name == "health" || name.name == "speed")){
    					try
    					{
	    					entityQuery.playSound(GameAssets.sfxClickOne);
	    					// The previously highlighted sort button gets its normal frame back
	    					// before selectedSortButtonId moves to the clicked one, so only one
	    					// button stays highlighted.
	    					Sprite sprite = world.getComponent(deckScreen.selectedSortButtonId, Sprite.class);
	    					sprite.animation = GameAssets.frameBlackRune;
	    					deckScreen.selectedSortButtonId = chosenEntity;
	    					sprite = world.getComponent(deckScreen.selectedSortButtonId, Sprite.class);
	    					sprite.animation = GameAssets.frameButtonAt0y0;
	    					deckScreen.sortCards(name.name);
    					} catch (Exception e){}

    				}
    			}
			// Both recorded targets are cleared once a UI press has been handled, so the next
			// release needs a new press.
			hoveredEntity = 0;
			pressedEntity = 0;
    		}
		}catch (Exception e){}
		// Every release is passed on to other processors, even when it triggered an action.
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

	public void render(float delta) {
	}

}
