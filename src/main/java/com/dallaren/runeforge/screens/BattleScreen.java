package com.dallaren.runeforge.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.battle.BattleCountdownState;
import com.dallaren.runeforge.battle.BattleOutcome;
import com.dallaren.runeforge.callbacks.Finishable;
import com.dallaren.runeforge.callbacks.Renderable;
import com.dallaren.runeforge.component.Attack;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Deck;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Id;
import com.dallaren.runeforge.component.Inventory;
import com.dallaren.runeforge.component.Inventory2;
import com.dallaren.runeforge.component.Layer;
import com.dallaren.runeforge.component.Marker;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.input.BoardInputHandler;
import com.dallaren.runeforge.input.ExitDialog;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Sequence;
import com.dallaren.runeforge.spawner.EmptySpawner;
import com.dallaren.runeforge.spawner.FirstWaveSpawner;
import com.dallaren.runeforge.spawner.SecondWaveSpawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

import java.util.ArrayList;

/**
 * The battle: the player's hero on the left against an opponent hero on the right. Each frame
 * the pending phases run in order; a phase whose isFinished returns true holds the frame, and
 * only when none does, the combat advances.
 */
public class BattleScreen extends ScreenAdapter {
	OrthographicCamera camera;
	SpriteBatch batch;
	private Texture background;
	private Renderable stage;
	/**
	 * Mana gems of a side; the player's gems sit in one row above the hand.
	 */
	private final int maxMana = 10;

	public LoadingScreen game;
	public EntityManager world;
	public EntityFactory battleUi;
	public WorldRenderer renderer;
	public BattleSystem rules;
	public Viewport viewport;
	public InputMultiplexer inputMultiplexer;
	BoardInputHandler boardInput;
	ExitDialog exitDialog;

	/** The opponent's hero type. */
	public int opponentHeroId = 0;
	/** The level type, passed on to the chest screen. */
	public int mode;
	/**
	 * Order matters: update checks the phases from first to last and stops at the first that holds
	 * the frame.
	 */
	public ArrayList<Finishable> pendingActions = new ArrayList<Finishable>();

	public BattleScreen(LoadingScreen game, int level) {
		this.game = game;
		this.batch = game.batch;
		mode = level;

		world = new EntityManager();
		battleUi = new EntityFactory(world);
		renderer = new WorldRenderer(batch, world);
		rules = new BattleSystem(world, battleUi);

		camera = new OrthographicCamera();
		// The world is 1280 by 720 with the camera centred on it. FitViewport keeps that aspect at
		// any window size.
		camera.setToOrtho(false, 1280, 720);
		camera.position.set(640, 360, 0);
		viewport = new FitViewport(1280, 720, camera);

		// The exit dialog goes first so that, while open, it takes the input from the board.
		exitDialog = new ExitDialog(battleUi, world, game, rules, viewport);
		exitDialog.exitKind = 1;
		boardInput = new BoardInputHandler(battleUi, world, rules, viewport, exitDialog);
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(exitDialog);
		inputMultiplexer.addProcessor(boardInput);
		Gdx.input.setInputProcessor(inputMultiplexer);

		// The level type names the stage, as StageScreen does it
		if (level == FirstWaveSpawner.battleType) {
			stage = new FirstWaveSpawner(battleUi, world, rules);
		}
		else if (level == EmptySpawner.battleType) {
			stage = new EmptySpawner(battleUi, world, rules);
		}
		else if (level == SecondWaveSpawner.battleType) {
			stage = new SecondWaveSpawner(battleUi, world, rules);
		}
		background = stage.getTexture();
		GameProgress.playTrack(stage.getMusic());

		// In a mission the opponent is the preset under missionIndex; in a free battle a random hero
		// with a random deck.
		ArrayList opponentDeck;
		// A negative missionIndex means a free battle.
		if (GameProgress.missionIndex >= 0) {
			Sequence sequence = GameProgress.presets.get(GameProgress.missionIndex);
			opponentHeroId = sequence.heroId;
			opponentDeck = sequence.cardIds;
		}
		else {
			ArrayList<Integer> heroes = new ArrayList<Integer>(GameProgress.cardDatabase.getEntityIds(Player.class));
			// MathUtils.random(n) includes n, so size - 1 keeps the index in range. There must be
			// at least one Player entity in cardDatabase.
			opponentHeroId = heroes.get(MathUtils.random(heroes.size() - 1));
			opponentDeck = GameProgress.randomDeck(3.9f);
		}
		setupBattle(opponentDeck);

		// The countdown comes first; callers queue their own phase after it.
		pendingActions.add(new BattleCountdownState(this));
		// Only a free battle gets BattleOutcome here. Mission callers queue their own phase after
		// the countdown.
		if (GameProgress.missionIndex < 0)
			pendingActions.add(new BattleOutcome(this));
	}

	private void setupBattle(ArrayList opponentDeck) {
		// Seconds for one mana gem
		GameProgress.manaInterval = 3f;
		// Clears the timers left over from the previous battle. handLockTime may be negative after
		// one.
		GameProgress.waveTimer = 0;
		GameProgress.handLockTime = 0;
		GameProgress.advanceCounter();

		// The player's hero on the left
		Spawner heroSpawner = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Spawner.class);
		// spawnEntity centres the hero, so this puts its left edge at x 5 and its bottom at y 250.
		// For a width of 128, the centre is at 69.
		int hero = battleUi.spawnEntity(heroSpawner.width / 2 + 5, heroSpawner.height / 2 + 250, false, GameProgress.currentHeroId);
		world.addComponent(hero, createMana());
		world.addComponent(hero, new Deck(GameProgress.deckIds));
		GameProgress.playerEntity = hero;

		// The opponent's hero on the right, played by the battle system
		heroSpawner = GameProgress.cardDatabase.getComponent(opponentHeroId, Spawner.class);
		// Mirrors the player: the right edge sits at x 1275.
		int opponent = battleUi.spawnEntity(1280 - heroSpawner.width / 2 - 5, heroSpawner.height / 2 + 250, true, opponentHeroId);
		world.addComponent(opponent, createMana());
		world.addComponent(opponent, new Deck(opponentDeck));
		world.addComponent(opponent, new Inventory2());
		world.addComponent(opponent, new Marker());
		GameProgress.opponentEntity = opponent;

		// The player's hand
		battleUi.refreshCard(hero);

		// One gem tile for each of the hero's four spells, in the bottom-left slots
		Inventory spells = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Inventory.class);
		// The hero's Inventory must hold at least four items, and each must have a Delay in
		// cardDatabase.
		for (int i = 0; i < 4; i++) {
			int kind = spells.items[i];
			Delay delay = GameProgress.cardDatabase.getComponent(kind, Delay.class);
			Attack attack = new Attack();
			attack.kind = kind;
			attack.cost = delay.cost;
			attack.cooldownMax = delay.cooldown;
			int tile = world.createEntity();
			// Tile i starts at x = i * slotSize, so the four tiles fill the first four slots and
			// refreshCard deals the hand after them.
			world.addComponent(tile, new Spawner(i * GameProgress.slotSize, 0, GameProgress.slotSize, GameProgress.cardSize));
			world.addComponent(tile, new Sprite(GameProgress.cardDatabase.getComponent(kind, Sprite.class).animation));
			world.addComponent(tile, new Id(delay.cost));
			world.addComponent(tile, attack);
			world.addComponent(tile, new Flag());
		}

		// The row of mana gems; gem n is lit while the player has at least n mana
		for (int i = 0; i < maxMana; i++) {
			int gem = world.createEntity();
			// Gem i sits at x 480 + 32i, so ten gems span 480 to 800.
			world.addComponent(gem, new Spawner(i * 32 + 480.0F, GameProgress.hudOffset, 32, 32));
			world.addComponent(gem, new Sprite(GameAssets.frameSprites32At0y0));
			world.addComponent(gem, new Color2(1, 1, 1, 1));
			Layer layer = new Layer();
			// Numbering starts at 1, so gem n is the nth mana point.
			layer.number = i + 1;
			world.addComponent(gem, layer);
		}

		int size = 80;
		// This 80-pixel button has its corner at 1200, 640, flush with the top-right corner.
		battleUi.createButton(1280 - 80, 720 - 80, size, size, GameAssets.frameButtonAt640y0, "gameSettings");
	}

	private Cursor createMana() {
		Cursor mana = new Cursor();
		mana.max = maxMana;
		return mana;
	}

	private void update(float delta) {
		// The first phase that holds the frame stops the later ones and the combat.
		boolean combat = true;
		for (Finishable phase : pendingActions) {
			if (phase.isFinished(delta)) {
				combat = false;
				break;
			}
		}

		if (combat) {
			rules.updateCombat(delta);
			rules.updateManaRegen(delta);
			rules.updateWaveTimer(delta);
			stage.advance(delta);
		}
		// Motion, gem display and input run even while a phase holds the frame, so cards still
		// slide and gems still update.
		rules.updateMotion(delta);
		rules.updateManaGems(delta);
		boardInput.clearIfIdle(delta);
		// A placed card locks the hand until this runs out
		GameProgress.handLockTime -= delta;
	}

	private void renderScene(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		batch.draw(background, 0, 0, 0, 0, 1280, 720);
		batch.setColor(1, 1, 1, 1);
		renderer.drawEntities(delta, camera, true);
		renderer.drawSkillShot(delta, boardInput);
		if (boardInput.pressedTile != 0)
			renderer.drawTapHint(boardInput.pressedTile, camera);
		batch.end();
	}

	@Override
	public void render(float delta) {
		update(delta);
		renderScene(delta);
		// When this frame's input switched screens, this screen disposes itself only after
		// finishing the frame.
		if (game.getScreen() != this)
			dispose();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recentres the camera on the 1280 by 720 world after each resize.
		viewport.update(width, height, true);
	}

	@Override
	public void resume() {
		camera.position.set(640, 360, 0);
	}

	@Override
	public void dispose() {
		battleUi = null;
		renderer = null;
		rules = null;
		camera = null;
		viewport = null;
		boardInput = null;
	}
}
