package com.dallaren.runeforge.simulation;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.Deck;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Id;
import com.dallaren.runeforge.component.Inventory2;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Size;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;

/**
 * Builds the entities of a screen's EntityManager: units, effects and projectiles by card type id,
 * card displays, texts, buttons and chests. A card type is built by its card object in
 * GameProgress.cardFactories (CostCalculator.buildInstance), so every instance gets its own
 * components. Side: true is the enemy (right) side and gets Tag, false the player's and gets Visible.
 */
public class EntityFactory {

	EntityManager world;

	public EntityFactory(EntityManager world) {
		this.world = world;
	}

	/**
	 * A new instance of the card type centred on x, y; Health keeps its type id.
	 */
	public int spawnEntity(float x, float y, boolean enemy, int typeId) {
		// cardFactories must hold a CostCalculator under typeId, otherwise the cast throws
		// ClassCastException.
		int id = ((CostCalculator) GameProgress.cardFactories.get(typeId)).buildInstance(world);
		Spawner spawner = world.getComponent(id, Spawner.class);
		// Moves the corner so that x, y is the centre. For example, width 128 and x 300 give
		// spawner.x 236.
		spawner.x = x - spawner.width / 2;
		spawner.y = y - spawner.height / 2;
		Health health = new Health();
		health.cardId = typeId;
		world.addComponent(id, health);
		if (enemy) {
			world.addComponent(id, new Tag());
			world.addComponent(id, new Facing(true));
			// Not every card type has Blink, so only those with it are flipped.
			Blink blink = world.getComponent(id, Blink.class);
			if (blink != null) {
				blink.targetFlipped = true;
			}
		} else {
			world.addComponent(id, new Visible());
		}
		return id;
	}

	/**
	 * A unit card played on the field; it fades in over the given seconds.
	 */
	public void spawnUnit(float x, float y, int typeId, float fadeIn, boolean enemy) {
		int id = spawnEntity(x, y, enemy, typeId);
		// The unit is built by spawnEntity first, so the fade component is added on top of its
		// full card components.
		world.addComponent(id, new Tween2(fadeIn, 1));
	}

	/**
	 * The caster hops when it spends mana.
	 */
	public void hop(int caster) {
		world.addComponentWithWeight(caster, new Position(100, 0.5f), 0.5f);
	}

	/**
	 * Tops the hand row, right of the four gem tiles, up to handSize cards from the hero's Deck,
	 * each dealt into the slot right of the row's last card; the card slides in from the right
	 * (BattleSystem.updateMotion). A played card (flying off with Force) no longer counts but still
	 * holds its slot: BoardInputHandler shifts the cards right of it one slot left after this call.
	 */
	public void refreshCard(int hero) {
		Deck deck = world.getComponent(hero, Deck.class);
		int held = 0;
		// Dealing starts right of the four gem tiles, at 4 * slotSize.
		float x = GameProgress.slotSize * 4;
		for (int card : world.getEntityIds(Motion.class)) {
			// Played cards still push x right, so a new card never lands on a slot a flying card
			// holds.
			x = Math.max(x, world.getComponent(card, Motion.class).x + GameProgress.cardSize);
			if (world.getComponent(card, Force.class) == null) {
				held++;
			}
		}
		// With handSize 4 and 2 held cards, this deals 2 cards at x and x + cardSize.
		for (; held < GameProgress.handSize; held++, x += GameProgress.cardSize) {
			int card = drawCard(deck);
			// Every new card starts off-screen at x 1280. Motion.x is the slot it slides to.
			int id = createRune(1280, 0, card, true);
			world.getComponent(id, Motion.class).x = x;
			world.addComponent(id, new Range(5));
			// Each dealt card type must have an Upgrade in cardDatabase.
			world.addComponent(id, new Id(GameProgress.cardDatabase.getComponent(card, Upgrade.class).level));
		}
	}

	/**
	 * Queues a hand of cards from the entity's Deck as its next wave (Inventory2).
	 */
	public void spawnWave(int id) {
		Inventory2 inventory = world.getComponent(id, Inventory2.class);
		Deck deck = world.getComponent(id, Deck.class);
		for (int i = 0; i < GameProgress.handSize; i++) {
			// Each draw rotates the deck, so a wave takes the next handSize cards in the cycle.
			inventory.items.add(drawCard(deck));
		}
	}

	/**
	 * The top card, which goes back under the deck.
	 */
	private int drawCard(Deck deck) {
		// An empty deck throws here. With the deck [a, b, c], this returns a and leaves [b, c, a].
		int card = deck.cards.remove(0);
		deck.cards.add(card);
		return card;
	}

	/**
	 * A short flash over the area of a hit.
	 */
	public void addHitFlash(Spawner area) {
		int id = world.createEntity();
		world.addComponent(id, area);
		world.addComponent(id, new Sprite(GameAssets.impactAnimation));
		world.addComponent(id, new Speed(0.2f));
	}

	/**
	 * A card picture only (no unit behaviour), cardSize square, its corner at x, y.
	 */
	public int createCard(float x, float y, int typeId) {
		int id = world.createEntity();
		world.addComponent(id, new Spawner(x, y, GameProgress.cardSize, GameProgress.cardSize));
		world.addComponent(id, new Sprite(GameProgress.cardDatabase.getComponent(typeId, Sprite.class).animation));
		world.addComponent(id, new Flag());
		return id;
	}

	/**
	 * A card of the deck row; fixed to the screen when fixed is set.
	 */
	public int createRune(float x, float y, Object typeId, boolean fixed) {
		// typeId must be an Integer, or both casts throw.
		int id = createCard(x, y, (Integer) typeId);
		Motion motion = new Motion();
		motion.cardId = (Integer) typeId;
		world.addComponent(id, motion);
		if (fixed) {
			world.addComponent(id, new Dead());
		}
		return id;
	}

	/**
	 * A number that floats up from x, y and fades within a second.
	 */
	public int createText(String text, float x, float y) {
		int id = world.createEntity();
		// A 64 by 64 box centred on x, y.
		world.addComponent(id, new Spawner(x - 32, y - 32, 64, 64, -10000));
		world.addComponent(id, new Sprite(null));
		world.addComponent(id, new Label(GameProgress.largeFont, text, 0, 0));
		// The text moves towards a point 100 above where it started.
		world.addComponent(id, new Force(x, y + 100));
		world.addComponent(id, new Range(100));
		world.addComponent(id, new Speed(1));
		world.addComponent(id, new Tween2(1));
		return id;
	}

	/**
	 * A line of text across the screen, height high with its top at y, for 3 seconds.
	 */
	public int createText(BitmapFont font, String text, int height, float y) {
		return showLabel(font, text, height, y, 3);
	}

	/**
	 * As createText, for the given seconds; when they run out it fades (Timer).
	 */
	public int showLabel(BitmapFont font, String text, int height, float y, float lifetime) {
		int id = world.createEntity();
		// A band the full 1280 width, running from y - height up to y.
		world.addComponent(id, new Spawner(0, y - height, 1280, height, -10000));
		world.addComponent(id, new Sprite(null));
		world.addComponent(id, new Label(font, text, 0, 0));
		world.addComponent(id, new Dead());
		world.addComponent(id, new Speed(lifetime));
		world.addComponent(id, new Timer(0.2f, 1));
		return id;
	}

	/**
	 * A text shown above the entity and following it.
	 */
	public int createHint(int parent, String text, float lifetime) {
		Spawner spawner = world.getComponent(parent, Spawner.class);
		int id = showLabel(GameProgress.largeFont, text, 72, 0, lifetime);
		// The label sits spawner.height / 2 + 36 above the parent. For a parent 128 high, that is
		// 100.
		world.addComponent(id, new Renderable(parent, 0, spawner.height / 2 + 36));
		return id;
	}

	/**
	 * A small gem showing a number, attached to the parent at the given offset.
	 */
	public int createBadge(int parent, int value, int offsetX, int offsetY) {
		int id = world.createEntity();
		world.addComponent(id, new Spawner(32, 32));
		world.addComponent(id, new Sprite(GameAssets.frameSprites32At0y0));
		world.addComponent(id, new Label(GameProgress.largeFont, String.valueOf(value), 0, 0));
		world.addComponent(id, new Renderable(parent, offsetX, offsetY));
		world.addComponent(id, new Dead());
		return id;
	}

	/**
	 * A signpost in the world, named by its text.
	 */
	public int createLabel(float x, float y, String text, int offsetX, int offsetY) {
		Animation sign = GameAssets.frameSprites256At1536y0;
		int id = world.createEntity();
		world.addComponent(id, new Spawner(x, y, sign.width, sign.height));
		world.addComponent(id, new Sprite(sign));
		world.addComponent(id, new Label(GameProgress.titleFont, text, offsetX, offsetY));
		world.addComponent(id, new Name(text));
		world.addComponent(id, new Flag());
		return id;
	}

	/**
	 * A button fixed to the screen, picked by its name.
	 */
	public int createButton(float x, float y, int width, int height, Animation animation, String name) {
		int id = world.createEntity();
		world.addComponent(id, new Spawner(x, y, width, height));
		world.addComponent(id, new Sprite(animation));
		world.addComponent(id, new Name(name));
		world.addComponent(id, new Flag());
		world.addComponent(id, new Dead());
		return id;
	}

	/**
	 * A chest centred on x, y.
	 */
	public int createChest(float x, float y) {
		Animation chest = GameAssets.frameButtonAt1152y0;
		int id = world.createEntity();
		// Offsets by half the animation size, so x, y is the chest's centre.
		world.addComponent(id, new Spawner(x - chest.width / 2, y - chest.height / 2, chest.width, chest.height));
		world.addComponent(id, new Sprite(chest));
		world.addComponent(id, new Name("chest"));
		world.addComponent(id, new Flag());
		return id;
	}

	/**
	 * Only the Size component carries the scale, so the Spawner keeps the unscaled box.
	 */
	public void createScaledChest(float x, float y, float scale) {
		Size size = new Size();
		size.scaleX = scale;
		size.scaleY = scale;
		world.addComponent(createChest(x, y), size);
	}
}
