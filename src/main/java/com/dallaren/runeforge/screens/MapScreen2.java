/*
 * Runs a hub scene on a fixed 1280x720 view. The constructor builds a private entity world, spawns
 * the current hero and the labels for each destination, wires three input processors and starts
 * the battle music. Each render call first runs update, which advances the battle system, spawns
 * short-lived decorative entities and an occasional card that crosses the screen, and then checks
 * where the hero stands to switch to another screen. renderScene then draws the background and the
 * entities. Input is handed to the platform in two steps over the first two frames, and once
 * another screen has been set, dispose drops the references after that frame is drawn.
 */
package com.dallaren.runeforge.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.input.ExitDialog;
import com.dallaren.runeforge.input.WorldInputProcessor;
import com.dallaren.runeforge.input.MenuInputHandler;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.spawner.EmptySpawner;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

public class MapScreen2 extends ScreenAdapter {
	
	WorldInputProcessor worldInput = null;
	MenuInputHandler menuInput = null;
	ExitDialog exitDialog = null;
	
	
	/**
	 * Seconds left until the next decorative spawn. Starting at 5 delays the first one by five
	 * seconds, after which update resets it to 2; slideIn sets it to 0 so the next update spawns
	 * at once.
	 */
	float spawnTimer = 5;
	/**
	 * Seconds since the screen started; no card is launched until this passes 3, and slideIn sets
	 * it to 5 to skip that wait.
	 */
	float elapsed = 0;
	/**
	 * Entity id of the card currently crossing the screen, or 0 when there is none; only one card
	 * is in flight at a time.
	 */
	int spawnedEntity = 0;
	/**
	 * Input setup stage: 0 means nothing is installed yet, 1 means only exitDialog is active, and
	 * 2 means the full multiplexer is installed.
	 */
	int inputStage = 0;
	
	private int					playerEntity = 0;

	LoadingScreen game;
	SpriteBatch batch;
						  
	//Entity engine stuff
	EntityManager world;
	public EntityFactory entityFactory;
	WorldRenderer renderer;
	BattleSystem battleSystem;
	
	// libgdx stuff
	OrthographicCamera camera;
	private Viewport viewport;
	InputMultiplexer inputMultiplexer;
	
	public MapScreen2 (LoadingScreen game){
		
		GameProgress.setVolumes();
		
		this.game = game;
	
		this.batch = game.batch;
		batch.setColor(1f, 1, 1, 1);
		world = new EntityManager();
		entityFactory = new EntityFactory(world);
		renderer = new WorldRenderer(batch,world);
		battleSystem = new BattleSystem(world,entityFactory);
		
		
		GameProgress.handLockTime = 0f;
		GameProgress.targetY = 0f;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false , 1280,720);
		camera.position.set(640, 360,0);

		viewport = new FitViewport(1280, 720, camera);
		setupEntities();
		// setupEntities must run first, because playerEntity is passed here by value and is still
		// 0 before it.
		worldInput = new WorldInputProcessor(entityFactory,world,game,battleSystem,viewport,playerEntity , 1280);
		worldInput.draggable = false;
		
		menuInput = new MenuInputHandler(entityFactory,world,game,battleSystem,viewport);

		exitDialog = new ExitDialog(entityFactory,world,game,battleSystem,viewport);
		
		inputMultiplexer = new InputMultiplexer();
		// Processor order matters: exitDialog sees every event before worldInput and menuInput.
		inputMultiplexer.addProcessor(exitDialog);
		inputMultiplexer.addProcessor(worldInput);
		inputMultiplexer.addProcessor(menuInput);
		GameProgress.missionIndex = -1;
		
		// Drops the Force that setupEntities gave the hero and moves its Spawner from the
		// below-screen spawn height (-height) to y 0.
		world.removeComponent(playerEntity, Force.class);
		Spawner heroSpawner = world.getComponent(playerEntity, Spawner.class);
		heroSpawner.y = 0f;
		GameProgress.playerEntity = playerEntity;
		GameProgress.playTrack(GameAssets.battleThemeMusic);
		GameProgress.cardSize = GameProgress.defaultCardSize;
		
		
		// On desktop only, reapplies the saved full-screen or windowed choice.
		if (Gdx.app.getType() == ApplicationType.Desktop) {
			if (GameProgress.maximized)
				Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
			else
				Gdx.graphics.setWindowedMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		game.listener.logEvent("com.polyforge.runeforge.splash");
	}

	private void renderScene(float deltaTime){

		Gdx.gl.glClearColor(0,0 , 0,1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		batch.begin();
		// Draws the 1280x720 region from the texture's origin so that it covers the whole virtual
		// screen.
		batch.draw(GameAssets.backgroundSplashTexture,0,0,0,0,1280,720);
		
		renderer.drawEntities(deltaTime,camera,false);

		batch.end();

	}
	
	
	private void update(float deltaTime){
		// Both counters are cleared on every frame.
		GameProgress.rewardCount = 0;
		GameProgress.unlockCount = 0;
		battleSystem.update(deltaTime);
		
		spawnTimer -= deltaTime;
		if (spawnTimer < 0){
			int entity = world.createEntity();
			
			Sprite sprite = new Sprite(GameAssets.frameSprites128At320y0);
			world.addComponent(entity,sprite );
			
			world.addComponent(entity, new Color2(255/255f,235/255f,81/255f,1f));
			// The lifetime falls in [0.5, 5.5) seconds, and the delayed components below are
			// queued relative to it. For example, a lifetime of 2 gives weights of 1.0 for the
			// second Tween2 and 1.95 for the Timer and the Range(0).
			float lifetime = MathUtils.random()*5f;
			lifetime += 0.5f;
			float fx = 1280 * MathUtils.random();
			// Spawns somewhere across the full width, in a band with y from 390 to 480.
			float fy = 390 + 90* MathUtils.random();
			Spawner spawner = new Spawner(fx,fy , 10, 10);
			world.addComponent(entity, spawner);
			world.addComponent(entity, new Tween2(lifetime/4,0));
			GameProgress.delayedComponents.addComponentWithWeight(entity, new Tween2(0.2f,0),lifetime/2);
			GameProgress.delayedComponents.addComponentWithWeight(entity, new Timer(0.2f,1),lifetime-0.05f);
			world.addComponent(entity, new Speed(lifetime));
			GameProgress.delayedComponents.addComponentWithWeight(entity, new Range(0f),lifetime-0.05f);
			
			
			// Gives a speed in [10, 60).
			float speed = 50 * MathUtils.random();
			speed += 10.0f;
			
			world.addComponent(entity, new Range(speed));
			
			// The Force target is the spawner centre shifted by up to ±400 in x and ±5 in y.
			fx = spawner.x + spawner.width/2 + 800* MathUtils.random() - 400;
			fy = spawner.y + spawner.height/2 + 10* MathUtils.random() - 5;
			world.addComponent(entity, new Force(fx,fy , true));
			
			
			spawnTimer = 2;
			
		}
		elapsed += deltaTime;
		
		// A card is launched only after 3 seconds, when no card is already in flight and the deck
		// is not empty.
		if (elapsed > 3 && spawnedEntity == 0 && GameProgress.deckIds.size() > 0){
			int index = (int)(Math.random() * GameProgress.deckIds.size());
			int cardId = (Integer) GameProgress.deckIds.get(index);
			Spawner cardSpawner = GameProgress.cardDatabase.getComponent(cardId, Spawner.class);
			if (cardSpawner != null){
				int x = -cardSpawner.width;
				boolean right = MathUtils.randomBoolean();
				
				// Picks y between height/2 and 320. For a card 100 high this gives [50, 320).
				float y = (320 - cardSpawner.height/2) * MathUtils.random() + cardSpawner.height/2;
				
				// The card starts just off the left edge (x = -width) or at x 1280. Its Force
				// below targets the same distance past the opposite edge, so it crosses the whole
				// screen.
				if (right)
					x = 1280;
				
				spawnedEntity = entityFactory.spawnEntity(x, y, false, cardId);
				if (right)
					world.addComponent(spawnedEntity, new Force(-cardSpawner.width,y + cardSpawner.height/2,true));
				else
					world.addComponent(spawnedEntity, new Force(cardSpawner.width + 1280,y + cardSpawner.height/2,true));
				world.removeComponent(spawnedEntity, Sprite2.class);
			}
		}
		// Once the card entity has no Spawner, the slot is freed so that a new card can launch.
		if (world.getComponent(spawnedEntity, Spawner.class) == null)
			spawnedEntity = 0;
		
		// Installs exitDialog alone on the first update and the multiplexer on the second.
		if (inputStage == 0){
			inputStage = 1;
			Gdx.input.setInputProcessor(exitDialog);
		}else if (inputStage == 1){
			Gdx.input.setInputProcessor(inputMultiplexer);
			inputStage = 2;
		}
		
		// only react to the player's position while no dialog is open
		if (exitDialog.dialogState == 0){
			
			Spawner heroSpawner = world.getComponent(playerEntity,Spawner.class);

			// The hero's centre point decides which destination is triggered.
			int centerx = (int)(heroSpawner.x + heroSpawner.width/2);
			int centery = (int)(heroSpawner.y + heroSpawner.height/2);
			
			

			renderer.title = "";
			
			// The branches are tested in this order. Left edge (x < 150, with the edge flag set)
			// leads to MapScreen only with more than one hero. Right edge (x > 1130) leads to
			// DeckUpgradeScreen only after "hasWin". In the upper area (y > 375), the span from
			// 778 to 778+width leads to BattleScreen and the span from 272 to 272+width leads to
			// StageScreen, the latter only with more than one hero.
			if (centerx < 150 && worldInput.reachedLeftEdge){

				if (GameProgress.heroIds.size() > 1)
					game.setScreen(new MapScreen(game));
				
			}else if (centerx > 1130 && worldInput.reachedRightEdge){
				if (GameProgress.getFlag("hasWin"))
					game.setScreen(new DeckUpgradeScreen(game));
			}
			else if (centery > 375  && centerx > 778 && centerx < GameAssets.frameSprites256At1536y0.width + 778){
				// Decks smaller than 30 are topped up before a battle starts.
				if (GameProgress.deckIds.size() < 30)
					GameProgress.fillDeck(GameProgress.deckIds,3.9f);
				
				game.setScreen(new BattleScreen(game,EmptySpawner.battleType));
				
			}else if (centery > 375 && centerx > 272 && centerx < GameAssets.frameSprites256At1536y0.width + 272){
				//Start Level
				
				if (GameProgress.heroIds.size() > 1){
					if (GameProgress.deckIds.size() < 30)
						GameProgress.fillDeck(GameProgress.deckIds,3.9f);
					// StageScreen starts from mission 0, whereas the constructor leaves
					// missionIndex at -1.
					GameProgress.missionIndex = 0;
					game.setScreen(new StageScreen(game,EmptySpawner.battleType));
				}

			}
			
		}
	}

	private void setupEntities(){
		
		// Spawns the hero at x 640, a full sprite height below the screen, and removes its Tween.
		Spawner heroSpawner = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Spawner.class);
		int entity = entityFactory.spawnEntity(1280/2,0 - heroSpawner.height, false, GameProgress.currentHeroId);
		world.addComponent(entity, new Force(1280/2,100));
		world.removeComponent(entity, Tween.class);
		world.addComponent(entity, new Range(500));
		
		playerEntity = entity;
		GameProgress.loadDeck();
		int x;
		int y = 320;
		
		// Centres the "Battle" label on x 894.6, truncated to int.
		entity = entityFactory.createLabel((int)(894.60004f - GameAssets.frameSprites256At1536y0.width/2), y, "Battle", 5, -50);
		world.addComponent(entity, new Facing(true));
		
		// Each hint is attached to the entity created just before it, so it follows whichever
		// label was made last.
		if (!GameProgress.getFlag("hasWin"))
			entity = entityFactory.createHint(entity,"Tap To\nmove",Float.MAX_VALUE);
				
		if (GameProgress.heroIds.size() == 1 && GameProgress.getFlag("hasRuneVisit"))
			entityFactory.createHint(entity,"Unlock New\nHeroes",Float.MAX_VALUE);
		
		x = 10;
		y = 140;
		if (GameProgress.heroIds.size() > 1){		
			entity = entityFactory.createLabel(x, y, "Heroes", 5, -50);
		}					
		
		if (GameProgress.getFlag("hasFirstHero")){
			entity = entityFactory.createHint(entity,"Pick New\nHero",Float.MAX_VALUE);
			Spawner hintSpawner = world.getComponent(entity, Spawner.class);
			if (hintSpawner != null)
				hintSpawner.x = 2;
		}
 
		// Right-aligns the "Runes" label with a 10-pixel margin.
		x = 1280 - GameAssets.frameSprites256At1536y0.width - 10;
		y = 140;
		if (GameProgress.getFlag("hasWin")){
			entity = entityFactory.createLabel(x, y, "Runes", 5, -50);
			world.addComponent(entity, new Facing(true));
			
			if (!GameProgress.getFlag("hasRuneVisit")){
				entity = entityFactory.createHint(entity,"Add New\nRunes",Float.MAX_VALUE);
				if (world.getComponent(entity, Renderable.class)!=null)
					world.getComponent(entity, Renderable.class).offsetX -= 50;
					
			}
			
		}
		
		if (GameProgress.heroIds.size() > 1){
			x = 284 - GameAssets.frameSprites256At1536y0.width /  2;
			y = 320;
			
			entity = entityFactory.createLabel(x, y, "Campaign", 5, -50);
			world.addComponent(entity, new Name("QUEST"));
		}
		
		int size = 80;
		// An 80x80 settings button sits in the top-right corner.
		entityFactory.createButton(1280-80, 720-80, size, size, GameAssets.frameButtonAt640y0, "settings");	
	}
	
	
	@Override
	public void render(float deltaTime) {
		
		update(deltaTime);
		renderScene(deltaTime);	
		// Because the switch is detected only after update and drawing, the current frame still
		// completes before dispose.
		if (game.getScreen() != this)
			dispose();
		GameProgress.firstRun = false;
	}
	
	/**
	 * direction -1 places the hero just off the left edge and 1 places it just off the right edge,
	 * each with a Force pulling it onto the screen; other values only reset the timers. For
	 * example, with width 128 and y 50 from the left, the hero starts at x -128 and targets (64,
	 * 114).
	 */
	public void slideIn(int direction,float y){
		if (direction == -1){
			Spawner heroSpawner = world.getComponent(playerEntity,Spawner.class);
			heroSpawner.x = 0 - heroSpawner.width;
			heroSpawner.y = y;
			world.addComponent(playerEntity, new Force(heroSpawner.width / 2, heroSpawner.height / 2 + y));
		}else if (direction == 1){
			Spawner heroSpawner = world.getComponent(playerEntity,Spawner.class);
			heroSpawner.x = heroSpawner.width + 1280;
			heroSpawner.y = y;
			world.addComponent(playerEntity, new Force(1280 - heroSpawner.width / 2, heroSpawner.height / 2 + y));
		}
		spawnTimer = 0;
		elapsed = 5;
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height,true);	
	}
	@Override
	public void pause() {		
	}
	@Override
	public void resume() {
		// Re-centres the camera on the virtual area after the app resumes.
		camera.position.set(640, 360,0);
	}
	@Override
	public void dispose() {
		// Only these references are cleared; the world and batch fields stay set.
		entityFactory = null;
		renderer = null;
		battleSystem = null;
		camera = null;
		viewport = null;
		worldInput = null;
	}

}
