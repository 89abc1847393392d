/*
 * Shows a chest-opening scene on a fixed 1280x720 view. The constructor builds a fresh entity
 * world with its factory, renderer and battle system, and sends input to a StatBoxInputHandler. It
 * then spawns the current hero and a grid of chests, and picks a spawner by type to supply the
 * background and music. The first render call checks whether there is anything to open and
 * otherwise moves the game to MapScreen2; later calls update the battle system, then draw the
 * background and entities. GameProgress holds shared state, and its unlock count sizes the grid
 * and is capped or cleared here.
 */
package com.dallaren.runeforge.screens;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Renderable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.input.StatBoxInputHandler;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.spawner.EmptySpawner;
import com.dallaren.runeforge.spawner.FirstWaveSpawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

public class ChestOpenScreen extends ScreenAdapter {
	OrthographicCamera camera;
	private Texture background;
	private int chestType;
	private final int stageType = 2;
	SpriteBatch batch;
	EntityFactory entityFactory;
	private int openedCount = 0;
	private Renderable stage;
	WorldRenderer renderSystem;
	StatBoxInputHandler inputHandler;
	LoadingScreen game;
	EntityManager world;
	/**
	 * Stays true until the first render has checked whether anything can be opened, so that check
	 * runs only once.
	 */
	boolean introPending = true;
	BattleSystem clickSystem;
	private boolean initialized = true;
	private com.badlogic.gdx.utils.viewport.Viewport viewport;

	public ChestOpenScreen(LoadingScreen game, int type) {
		this.game = game;
		this.batch = game.batch;

		world = new EntityManager();
		entityFactory = new EntityFactory(world);
		renderSystem = new WorldRenderer(batch, world);
		clickSystem = new BattleSystem(world, entityFactory);
		camera = new OrthographicCamera();

		camera.setToOrtho(false, 1280.0F, 720.0F);
		camera.position.set(640.0F,360.0F,0);

		// Create viewport for chest camera
		viewport = new com.badlogic.gdx.utils.viewport.FitViewport(1280.0F, 720.0F, camera);

		// The handler gets the same world, factory, battle system and viewport, so its clicks act
		// on the entities built below.
		inputHandler = new StatBoxInputHandler(entityFactory, world, game, clickSystem, viewport);
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(inputHandler);
		// Replaces the global input processor, so from here on input reaches only this screen's
		// handler.
		Gdx.input.setInputProcessor(inputMultiplexer);
		renderSystem.ignoreShade = true;

		// The counter is reset before setupChests runs and before the spawner is built.
		GameProgress.stageCounter = 0;
		setupChests();

		chestType = type;
		if (type == FirstWaveSpawner.battleType) {
			stage = new FirstWaveSpawner(entityFactory, world, clickSystem);
		}
		else if (type == EmptySpawner.battleType) {
			stage = new EmptySpawner(entityFactory, world, clickSystem);
		}
		// type must equal one of the two battleType values, since stage is assigned only in those
		// branches.
		background = stage.getTexture();

		GameProgress.playTrack(stage.getMusic());
	}

	private void renderFrame(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		// Draws the 1280x720 region of the background at the origin, which fills the camera's
		// world area.
		batch.draw(
				background,
				0,0,
				0, 0,
				1280, 720
		);
		// Resets the batch tint to opaque white before the entities are drawn.
		batch.setColor(1,1,1,1);
		renderSystem.drawEntities(delta, camera, true);
		batch.end();
	}

	private void updateClicks(float delta) {
		clickSystem.update(delta);
	}

	private void setupChests() {
		// Spawn the current hero, then a centered grid for the unlocked chest count.
		Spawner heroSpawner = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Spawner.class);
		int hero = entityFactory.spawnEntity(heroSpawner.width/2+5, heroSpawner.height/2+250, false, GameProgress.currentHeroId);

		world.removeComponent(hero, Flag.class);
		world.removeComponent(hero, Tween.class);

		// Caps the shared unlock count at 20 and writes it back, so later readers see the capped
		// value.
		GameProgress.unlockCount = Math.min(GameProgress.unlockCount, 20);

		// The label appears only when exactly one hero is owned; the text becomes "Open Chests"
		// when more than one chest is unlocked.
		if (GameProgress.heroIds.size() == 1) {
			String str = "Open Chest";
			if (GameProgress.unlockCount > 1) str += "s";
			entityFactory.showLabel(GameProgress.smallFont,
					str, 86,
					720.0F, Float.MAX_VALUE
			);
		}

		// Chests are spaced four button widths apart when there are up to three, otherwise one
		// width plus 10.
		float btnWidth = GameAssets.frameButtonAt1152y0.width*4;
		if (GameProgress.unlockCount > 3)
			btnWidth = GameAssets.frameButtonAt1152y0.width+10.0F;
		// A row starts at 640 minus half its span, counting at most 8 gaps; for example, three
		// chests with spacing s start at 640-s and sit at 640-s, 640 and 640+s.
		float btnStartX = 640.0F-btnWidth*Math.min(GameProgress.unlockCount-1,8)/2f;
		float y = 240.0F;
		// With more than ten chests the first row starts at y 360 instead of 240.
		if (GameProgress.unlockCount>10) y = 1.5f*240.0F;
		for (int i = 0; i<GameProgress.unlockCount; i++) {
			// Once the next x would pass the right edge less half a button, a new row starts 240
			// lower, centred for the chests beyond the tenth.
			if (btnStartX>1280-GameAssets.frameButtonAt1152y0.width/2) {
				btnStartX = 640.0F-btnWidth*Math.min(GameProgress.unlockCount-10,8)/2f;
				y -= 240.0F;
			}
			entityFactory.createChest(btnStartX, y);
			btnStartX += btnWidth;
		}
	}

	// Update, draw, and release this screen once another one is shown.
	@Override
	public void render(float delta) {
		if (introPending) {
			// Nothing to open: return to the map screen
			if (GameProgress.drawRandomRune() == 0 || GameProgress.unlockCount== 0) {
				if (GameProgress.canAdvance()) {
					game.listener.sync();
				}
				GameProgress.unlockCount = 0; // Clear unlock count
				// The current screen is disposed before the map screen replaces it, and the return
				// skips drawing this frame.
				game.getScreen().dispose();
				game.setScreen(new MapScreen2(game));
				return;
			}

			introPending = false;
		}
		updateClicks(delta);
		renderFrame(delta);

		// Checked after drawing, so a screen switch made during this frame still gets one last
		// frame drawn.
		if (game.getScreen() != this) 
			dispose();
	}

	@Override
	public void resize(int width, int height) {
		// Update viewport to new screen size
		viewport.update(width, height, true);
	}

	@Override
	public void pause() { }

	@Override
	public void resume() {
		// Resuming puts the camera back at the centre of the 1280x720 area.
		camera.position.set(640.0F,360.0F,0);
	}
}
