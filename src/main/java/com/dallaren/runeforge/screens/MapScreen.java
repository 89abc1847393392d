package com.dallaren.runeforge.screens;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Wander;
import com.dallaren.runeforge.input.DragScrollHandler;
import com.dallaren.runeforge.input.HeroPickScreen;
import com.dallaren.runeforge.input.WorldInputProcessor;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

import java.util.ArrayList;
import java.util.Set;

/**
 * Hero selection screen laid out along a 3840-wide map seen through a 1280x720 camera; the camera
 * x is kept between 640 and 3200 so the view never leaves the map.
 */
public class MapScreen extends ScreenAdapter {
	private WorldInputProcessor heroPanel;
	private final int minHeroesForDrag = 3; // The drag hint needs more heroes than this

	OrthographicCamera camera;

	public EntityFactory entityFactory;
	SpriteBatch batch;
	BattleSystem pickSystem;

	HeroPickScreen inputHandler;
	private ShapeRenderer renderer;
	WorldRenderer renderSystem;
	private DragScrollHandler menuPanel;
	private int selectedEntity = 0; // Currently selected hero entity ID

	private int lastHoverEntity = 0;
	private boolean zoomPending = true;

	LoadingScreen game;
	EntityManager world;
	private final int snapDistance = 350;
	private float elapsedTime = 0;

	private int tooltipEntity;
	private com.badlogic.gdx.utils.viewport.Viewport viewport;

	int hintEntity = 0; // Drag scroll hint entity
	float dragTimer = 0;
	boolean dragHintEnabled;

	public MapScreen(LoadingScreen game) {
		// The drag hint is only shown with four to six heroes; three or fewer, or more than six,
		// leave it off from the start.
		this.dragHintEnabled = GameProgress.heroIds.size() > minHeroesForDrag && GameProgress.heroIds.size() <= 6;
		this.game = game;
		this.batch = game.batch;

		renderer = new ShapeRenderer();
		world = new EntityManager();
		entityFactory = new EntityFactory(world);
		renderSystem = new WorldRenderer(batch, world);
		pickSystem = new BattleSystem(world, entityFactory);
		camera = new OrthographicCamera();
		viewport = new com.badlogic.gdx.utils.viewport.FitViewport(1280.0F, 720.0F, camera);

		camera.setToOrtho(false, 1280.0F, 720.0F);

		inputHandler = new HeroPickScreen(entityFactory, world, game, pickSystem, viewport);
		// Entities must exist before the menu panel is built, because setupEntities sets
		// selectedEntity, which the panel is given as the entity to follow.
		setupEntities();

		// Create menu panel that follows the selected hero
		menuPanel = new DragScrollHandler(entityFactory, world, game, pickSystem, viewport, selectedEntity);
		menuPanel.baseY = 120;

		// Set up input multiplexer
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(inputHandler);
		// heroPanel is never assigned in this class, so this check keeps a null out of the
		// multiplexer; inputHandler is added first and so sees events first.
		if (heroPanel != null) inputMultiplexer.addProcessor(heroPanel);
		if (menuPanel != null) inputMultiplexer.addProcessor(menuPanel);
		Gdx.input.setInputProcessor(inputMultiplexer);

		game.listener.logEvent("com.polyforge.runeforge.hero");
	}

	private void renderFrame(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();

		// Draw the background first so all gameplay renders on top of it.
		batch.draw(GameAssets.backgroundMainTexture,
				0,
				0,
				100,0,
				3840, 720
		);

		renderSystem.drawEntities(delta, camera, false);

		batch.end();
	}

	private void updateGame(float delta) {
		// On the first frame, start the camera at the right end of the map.
		if (zoomPending) {
			// Setting the camera x to 3200 puts its centre 640 from the right edge, so the first
			// frame shows the rightmost 1280 pixels (2560 to 3840).
			camera.position.x = 3200;
			zoomPending = false;
		}

		elapsedTime += delta;
		updateDragScroll(delta);
		pickSystem.update(delta);
		updateTooltip();

		// Sync selected hero with input handler
		if (inputHandler != null && inputHandler.selectedEntity != selectedEntity) {
			selectedEntity = inputHandler.selectedEntity;
			if (heroPanel != null) {
				heroPanel.entityId = selectedEntity;
			}
			// Update menu panel to track new hero position
			if (menuPanel != null) {
				menuPanel.followEntity = selectedEntity;
			}
		}

		if (menuPanel != null) {
			menuPanel.update(delta);
		}

		// Only let the selected hero reaching the world edge transition to the next map screen.
		Spawner heroSpawner = world.getComponent(selectedEntity, Spawner.class);
		int heroRight = (int) (heroSpawner.x + heroSpawner.width);
		if (heroPanel != null) {
			// 3690 is 150 pixels short of the 3840 map edge; the hero's right side has to pass it
			// and the panel must report the edge before the next screen is shown.
			if (heroRight > 3690 && heroPanel.reachedRightEdge) {
				// Update current hero ID
				GameProgress.currentHeroId = world.getComponent(selectedEntity, Health.class).cardId;

				MapScreen2 nextScreen = new MapScreen2(game);
				nextScreen.slideIn(-1, 100);
				game.setScreen(nextScreen);
			}
			heroPanel.updateEntity(delta);
		}

		// Keep the camera inside the current map bounds.
		if (camera.position.x < 640) {
			camera.position.x = 640;
		}
		if (camera.position.x > 3200) {
			camera.position.x = 3200;
		}
	}

	private void updateDragScroll(float delta) {
		// Count how long the camera rests at the right end of the map.
		if (camera.position.x >= 3200 && dragHintEnabled) {
			dragTimer += delta;
		}
		else {
			dragTimer = 0;
		}

		// Show the drag hint after five idle seconds, fade it out once the camera moves.
		if (dragTimer>5 && hintEntity==0) {
			hintEntity = entityFactory.createText(
					GameProgress.smallFont, "Drag to scroll -->",
					86, GameProgress.cardSize+30
			);
			world.removeComponent(hintEntity, Speed.class);
			world.addComponent(hintEntity, new Spread(100, 1));
		}
		else if (dragTimer<=5 && hintEntity!=0) {
			world.addComponent(hintEntity, new Speed(0));
			world.addComponent(hintEntity, new Timer(0.2F, 1));
			hintEntity = 0;
		}

		// Disable initial drag scroll hint after first scroll
		if (camera.position.x < 3200) dragHintEnabled = false;
	}

	private void setupEntities() {
		// Back button at the right end of the map.
		int backWidth = GameAssets.frameSprites256At1536y0.width;
		entityFactory.createLabel(3840-backWidth-10, 220, "Back", 5, -50);

		if (GameProgress.getFlag("hasFirstHero")) {
			GameProgress.setFlag("hasFirstHero", false);
		}

		// Hero cards are laid out from here towards the left
		float xPos = 3200;

		// Spawn a card for each owned hero
		ArrayList<Integer> tempSpawnIds = new ArrayList<Integer>();
		// The ids are copied into a new list before iterating, so the card database set itself is
		// not walked while heroes are created.
		tempSpawnIds.addAll(GameProgress.cardDatabase.getEntityIds(Player.class));
		for (Integer id : tempSpawnIds) {
			if (GameProgress.heroIds.contains(id)) {
				Spawner spawnerComp = GameProgress.cardDatabase.getComponent(id, Spawner.class);
				int hero = entityFactory.spawnEntity(xPos+spawnerComp.width/2, 350, false, id);
				world.addComponent(hero, new Range(750));
				xPos -= 256;
			}
		}

		for (Integer id : world.getEntityIds(Player.class)) {
			// Hold the current hero's spawner just off screen so it can slide into view.
			if (world.getComponent(id, Health.class).cardId == GameProgress.currentHeroId) {
				selectedEntity = id;
				Spawner heroSpawner = world.getComponent(id, Spawner.class);
				inputHandler.selectEntity(selectedEntity);
				heroSpawner.x = heroSpawner.width+3840;
				heroSpawner.y = 90;
			}
			world.addComponent(id, new Wander(15));
		}
	}

	private void updateTooltip() {
		// Cards are picked at the camera's centre x and y 350, the height the hero cards are
		// spawned at.
		int hoverCard = pickSystem.findTopTargetable(camera.position.x,350,false);
		// After a hero was picked, rebuild the tooltip of the last hovered card
		if (inputHandler.heroPicked && lastHoverEntity!=0) {
			hoverCard = lastHoverEntity;
		}
		Health cardProps = world.getComponent(hoverCard, Health.class);
		if (cardProps != null && (
				hoverCard != lastHoverEntity || inputHandler.heroPicked
		)) {
			// The old tooltip gets Speed(0) before the new one is created, so at most one tooltip
			// field is tracked.
			if (tooltipEntity != 0) world.addComponent(tooltipEntity, new Speed(0));
			tooltipEntity = world.createEntity();
			String str = GameProgress.describeCard(cardProps.cardId);
			GlyphLayout bounds = new GlyphLayout(GameProgress.largeFont, str);
			Spawner cardSpawner = world.getComponent(hoverCard, Spawner.class);
			int popupW=(int)bounds.width+32, popupH=(int)bounds.height+1;
			// The popup is centred over the card and raised 34 above its top (64 minus 30); the
			// frame is 60 wider and taller than the text, shifted 15 left.
			float popupX = cardSpawner.x+cardSpawner.width/2-popupW/2;
			float popupY = cardSpawner.height+cardSpawner.y+64.0F-30.0F;
			Spawner popupSpawner = new Spawner(
					popupX-15.0F, popupY,
					(int)(popupW+60.0F), (int)(popupH+60.0F)
			);
			// A depth of -10000 is meant to place the tooltip relative to all other entities when
			// drawn.
			popupSpawner.depth = -10000;
			world.addComponent(tooltipEntity, popupSpawner);
			Label label = new Label(GameProgress.largeFont, str, 30, 0);
			label.alignment = com.badlogic.gdx.utils.Align.left;
			world.addComponent(tooltipEntity, label);
			world.addComponent(tooltipEntity, new Tween2(0.3F/2, 1));
			world.addComponent(tooltipEntity, new Timer(0.3F, 1));
			world.addComponent(tooltipEntity, new Sprite(GameAssets.frameBlackRune));

			lastHoverEntity = hoverCard;
			inputHandler.heroPicked = false;
		}
	}

	// Update, draw, and release this screen once another one is shown.
	@Override
	public void render(float delta) {
		updateGame(delta);
		renderFrame(delta);
		// If the update switched screens this frame, this screen releases its references once the
		// frame is drawn.
		if (game.getScreen() != this)
			dispose();
	}
	
	@Override
	public void resize(int width, int height) {
		// Update the viewport and move the camera relative to the selected hero.
		viewport.update(width, height, true);

		Spawner spawnerComp = world.getComponent(selectedEntity, Spawner.class);
		camera.position.set(
				spawnerComp.x+spawnerComp.width/2,360.0F,0
		);
	}
	
	@Override
	public void pause() { }
	
	@Override
	public void resume() {
		// Recenter on the hero, but only if the entity still exists
		Spawner spawnerComp = world.getComponent(selectedEntity, Spawner.class);
		// The null check stops a crash here if the selected entity has no Spawner.
		if (spawnerComp != null) {
			camera.position.set(
					spawnerComp.x+spawnerComp.width/2,360.0F,0
			);
		}
	}
	
	@Override
	public void dispose() {
		// Release the shape renderer and drop references during transitions so retired UI and
		// systems can be collected promptly.
		renderer.dispose();
		renderer = null;
		world = null;
		entityFactory = null;
		renderSystem = null;
		pickSystem = null;
		camera = null;
		viewport = null;
		inputHandler = null;
		heroPanel = null;
		menuPanel = null;
	}
}
