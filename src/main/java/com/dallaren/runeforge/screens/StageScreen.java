/*
 * Plays a one-chest reward scene on a fixed 1280x720 view. The constructor builds an entity world
 * with its factory, renderer and battle system, and places the hero, one enlarged chest and a skip
 * button. It then picks a spawner by type for the background and music, and takes the arriving
 * hero from the first preset. Each render runs updateStage and then renderFrame, and disposes the
 * screen once the game has switched to another. While the input handler reports popupOpen,
 * updateStage drives a timed sequence: a sound at 0.4 s, a hero entering from the right at 5 s,
 * the selected reward moving to it between 7.5 and 8.5 s, the chests retired at 9 s and openStage
 * at 10 s.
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
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.entity.archetype.SlateEntityArchetype;
import com.dallaren.runeforge.input.SpellInputHandler;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.spawner.EmptySpawner;
import com.dallaren.runeforge.spawner.FirstWaveSpawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

public class StageScreen extends ScreenAdapter {
	OrthographicCamera camera;
	/**
	 * Default card id; the constructor replaces it with the first preset's hero.
	 */
	int arrivingHeroId = SlateEntityArchetype.typeId;
	private int pendingEntity = 0;
	private int stageType;

	private Texture background;
	SpriteBatch batch;
	EntityFactory entityFactory;
	private final int maxStage = 2;

	SpellInputHandler stageInput;
	private Renderable stage;
	WorldRenderer renderSystem;

	LoadingScreen game;
	EntityManager world;
	boolean introPending = true;
	BattleSystem clickSystem;
	/**
	 * Seconds into the reveal sequence; it advances only while stageInput.popupOpen is true.
	 */
	private float elapsedTime = 0;

	private com.badlogic.gdx.utils.viewport.Viewport viewport;
	/**
	 * True only between the 7.5 s and 8.5 s steps.
	 */
	boolean chestActive = false;
	/**
	 * Stays null until the 5 s step spawns the arriving hero, and every later step reads it.
	 */
	Spawner arrivingHeroSpawner;
	/**
	 * Entity id of the arriving hero, 0 until the 5 s step.
	 */
	int arrivingHero = 0;
	private boolean active = true;

	public StageScreen(LoadingScreen game, int type) {
		this.game = game;
		this.batch = game.batch;

		world = new EntityManager();
		entityFactory = new EntityFactory(world);
		renderSystem = new WorldRenderer(batch, world);
		clickSystem = new BattleSystem(world, entityFactory);
		camera = new OrthographicCamera();

		camera.setToOrtho(false, 1280.0F, 720.0F);
		camera.position.set(640.0F,360.0F,0);

		// Create viewport for stage camera
		viewport = new com.badlogic.gdx.utils.viewport.FitViewport(1280.0F, 720.0F, camera);

		// The handler shares this world and battle system, and updateStage reads its popupOpen,
		// selectedEntity and popupEntity fields.
		stageInput = new SpellInputHandler(entityFactory, world, game, clickSystem, viewport);
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stageInput);
		Gdx.input.setInputProcessor(inputMultiplexer);
		renderSystem.ignoreShade = true;

		GameProgress.stageCounter = 0;
		// setupLevel runs before the spawner is chosen, so its entities already exist when the
		// spawner is constructed.
		setupLevel();

		stageType = type;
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

		// Take the hero from the first preset
		arrivingHeroId = GameProgress.presets.get(0).heroId;
	}

	private void renderFrame(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		batch.draw(
				background,
				0,0,
				0, 0,
				1280, 720
		);
		batch.setColor(1,1,1,1);
		renderSystem.drawEntities(delta, camera, true);
		batch.end();
	}

	private void updateStage(float delta) {
		if (arrivingHero != 0) {
		}

		// Keep the hero animation playing while the scene runs.
		Facing facing = world.getComponent(arrivingHero, Facing.class);
		if (facing != null && !facing.flipped) {
			facing.flipped = true;
		}

		clickSystem.update(delta);

		if (arrivingHero != 0) {
		}

		// Keep the hero animation playing while the scene runs.
		facing = world.getComponent(arrivingHero, Facing.class);
		// Checked again after clickSystem.update, so a flipped flag cleared during the update is
		// set back before drawing.
		if (facing != null && !facing.flipped) {
			facing.flipped = true;
		}

		if (stageInput.popupOpen) {
			// Advance the staged reward reveal timeline.
			float oldTime = elapsedTime;
			// Each step below fires once, in the frame where elapsedTime first crosses its mark.
			// The checks run in time order, so a delta that crosses several marks still runs them
			// in sequence, and the 5 s step sets arrivingHeroSpawner before the steps that read
			// it.
			elapsedTime += delta;
			if (oldTime<0.4f && elapsedTime>0.4f) {
				clickSystem.playSound(GameAssets.sfxRemix);
			}

			// Bring the hero in from the right side.
			if (oldTime<5 && elapsedTime>5) {
				Spawner heroSpawner = GameProgress.cardDatabase.getComponent(arrivingHeroId, Spawner.class);
				// The arriving hero spawns at x 1280 with the last argument true, unlike the hero
				// placed by setupLevel.
				arrivingHero = entityFactory.spawnEntity(1280.0F, heroSpawner.height/2+250, true, arrivingHeroId);
				world.removeComponent(arrivingHero, Flag.class);
				world.removeComponent(arrivingHero, Tween.class);
				Spawner coords = world.getComponent(arrivingHero, Spawner.class);
				// The Force target is half a width left of and half a height above the spawn
				// position; for example, x 1280 and width 200 give a target x of 1180.
				world.addComponent(arrivingHero, new Force(coords.x-coords.width/2,coords.y+coords.height/2));
				arrivingHeroSpawner = coords;
				world.removeComponent(arrivingHero, Blink.class);
				clickSystem.playSound(GameAssets.sfxDunDunDun);
				// Both theme tracks drop to 0.1 during the entrance, and setVolumes at the 7.5 s
				// mark brings them back.
				GameAssets.battleThemeMusic.setVolume(0.1f);
				GameAssets.winterThemeMusic.setVolume(0.1f);
			}

			if (oldTime<7.5f && elapsedTime>=7.5f) {
				GameProgress.setVolumes();
			}
			if (oldTime<7.5f && elapsedTime>=7.5f) {
				// Entities attached to the selected reward are destroyed and the popup gets
				// Speed(0) before the reward is sent towards the hero.
				clickSystem.destroyAttached(stageInput.selectedEntity);
				world.addComponent(stageInput.popupEntity, new Speed(0));
				// The selected reward moves to 50 above the hero's top; arrivingHeroSpawner must have been
				// set at the 5 second step.
				world.addComponent(stageInput.selectedEntity, new Force(arrivingHeroSpawner.x,arrivingHeroSpawner.y+arrivingHeroSpawner.height+50.0f));
				chestActive = true;
			}
			if (oldTime<8.5f && elapsedTime>=8.5f) {
				// Shield takes 1.3 * 0.5 = 0.65, and the new Force points at two thirds of the
				// hero's width and a fifth of its height.
				world.addComponent(stageInput.selectedEntity, new Shield(1.3f*0.5f));
				world.addComponent(stageInput.selectedEntity, new Speed(0.5f));
				// width/3*2 is integer arithmetic, so width 200 gives 66*2 = 132, not 133.
				world.addComponent(stageInput.selectedEntity, new Force(arrivingHeroSpawner.x+arrivingHeroSpawner.width/3*2,arrivingHeroSpawner.y+arrivingHeroSpawner.height/5));
				chestActive = false;
			}

			if (oldTime<9.0f && elapsedTime>=9.0f) {
				// Every chest found by name gets the same Speed(0) and Timer(0.2, 1) pair that the
				// map screen adds to its drag hint when retiring it.
				for (Integer card : clickSystem.findByName("chest")) {
					world.addComponent(card, new Timer(0.2f, 1));
					world.addComponent(card, new Speed(0));
				}
				// The hero's target keeps it 5 inside the right edge: width 200 gives 1280-100-5 =
				// 1175, and y matches the spawn height.
				int heroX = 1280-arrivingHeroSpawner.width/2-5;
				world.addComponent(arrivingHero, new Force(heroX,arrivingHeroSpawner.height/2+250));
			}
			// End of the reveal sequence
			if (oldTime<10 && elapsedTime>=10) {
				stageInput.openStage();
			}
		}
	}

	private void setupLevel() {
		// Spawn the current hero on the left.
		Spawner heroSpawner = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Spawner.class);
		// The current hero stands at the left, at x equal to half its width plus 5 and y equal to
		// half its height plus 250, the same y the arriving hero uses.
		int hero = entityFactory.spawnEntity(heroSpawner.width/2+5, heroSpawner.height/2+250, false, GameProgress.currentHeroId);

		world.removeComponent(hero, Flag.class);
		world.removeComponent(hero, Tween.class);

		// Place a single chest in the middle of the screen
		int btnWidth = GameAssets.frameButtonAt1152y0.width*4;
		// A factor of 0 puts the single chest at x 640, the screen's centre, and it is drawn at
		// 1.5 scale.
		float btnStartX = 640.0F-btnWidth*(0)/2f;
		for (int x = 0; x<1; x++) {
			entityFactory.createScaledChest(btnStartX, 240.0F, 1.5f);
			btnStartX += btnWidth;
		}

		int iconSize = 80;
		// An 80x80 button at (1200, 640), in the top-right of the 1280x720 view, tagged "skip".
		entityFactory.createButton(1200, 640, iconSize, iconSize, GameAssets.frameButtonAt128y0, "skip");
	}

	// Update, draw, and release this screen once another one is shown.
	@Override
	public void render(float delta) {
		updateStage(delta);
		renderFrame(delta);
		// Checked after drawing, because dispose nulls the world, camera and systems that the
		// frame uses.
		if (game.getScreen() != this)
			dispose();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height, true);
	}

	@Override
	public void pause() { }

	@Override
	public void resume() {
		// Resuming puts the camera back at the centre of the 1280x720 area.
		camera.position.set(640.0F,360.0F,0);
	}

	@Override
	public void dispose() {
		world = null;
		entityFactory = null;
		renderSystem = null;
		clickSystem = null;
		camera = null;
		viewport = null;
		stageInput = null;
	}
}
