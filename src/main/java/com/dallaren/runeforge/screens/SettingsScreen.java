/*
 * Builds a settings menu as entities in its own world: toggle icons for sound and music (and, on
 * desktop, full screen), each with a text entry beside it, plus desktop-only erase and unlock
 * buttons, a title and a return button. One OptionsInputHandler is installed in the constructor
 * and handles every button, with each button identified by its tag string. Each render advances
 * the battle system, draws the background at half alpha and then the entities, and calls dispose
 * after a frame in which the game has switched screens.
 */
package com.dallaren.runeforge.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.input.OptionsInputHandler;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.WorldRenderer;

public class SettingsScreen extends ScreenAdapter {
	
	// Screen Stuff
	private boolean enabled = true;
	private final int mode = 2;
	private int counter = 0;
	
	LoadingScreen game;
	SpriteBatch batch;
						  
	//Entity engine stuff
	EntityManager world;
	EntityFactory uiFactory;
	WorldRenderer renderer;
	BattleSystem battleSystem;
	
	// libgdx stuff
	OrthographicCamera camera;
	private Viewport viewport;
	
	// Input Handlers
	OptionsInputHandler inputHandler;
	
	/**
	 * Unlike the hub screen, this screen installs its input handler immediately in the
	 * constructor.
	 */
	public SettingsScreen (LoadingScreen game){
		
		this.game = game;
	
		this.batch = game.batch;
		world = new EntityManager();
		uiFactory = new EntityFactory(world);
		renderer = new WorldRenderer(batch,world);
		battleSystem = new BattleSystem(world,uiFactory);
		camera = new OrthographicCamera();
		camera.setToOrtho(false , 1280,720);
		// Centres the camera on the 1280x720 virtual area, (640, 360); the same centring is
		// repeated in resume().
		camera.position.set(640, 360,0);

		viewport = new FitViewport(1280, 720, camera);
		
		inputHandler = new OptionsInputHandler(uiFactory,world,game,battleSystem,viewport);
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(inputHandler);
		// The handler must exist before buildUi, which calls setToggleIcon on it.
		Gdx.input.setInputProcessor(multiplexer);
		
		buildUi();
	}
	
	private void renderScene(float deltaTime){
		Gdx.gl.glClearColor(0,0 , 0,1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		// Dims the background to half alpha, then restores full white so the entities are drawn
		// untinted.
		batch.setColor(1, 1, 1, 0.5f);
		batch.draw(GameAssets.backgroundSplashTexture,0,0,0,0,1280,720);
		batch.setColor(1, 1, 1, 1);
		
		renderer.drawEntities(deltaTime,camera,false);

		batch.end();
	}
	
	private void update(float deltaTime){
		
		battleSystem.update(deltaTime);
	}
	
	private void buildUi (){
		
		
		int entity;int button,uiButton;
		// The title spans from x 320 to 960, which is half the width and centred, with its top row
		// at y 630.
		int x = (int)(1280f/4);
		int y = 720-90;
		
		button = uiFactory.createButton(x, y + 4f, (1280/2), 80, GameAssets.frameBlankAt0y0, "title");
		world.addComponent(button, new Label(GameProgress.smallFont, "SETTINGS",0,0));
		
		// Rows step down by 135 pixels: the icons sit at y 495, 360 and 225.
		uiButton = uiFactory.createButton(100, y - 135, 128, 128, GameAssets.frameButtonAt768y0, "sound");
		// The icon shows the current state of its setting when the menu opens.
		inputHandler.setToggleIcon(uiButton, GameProgress.soundEnabled);
		entity = uiFactory.createButton(100 + 128 + 5, y - 135, 256, 128, GameAssets.frameBlankAt0y0, "text");
		world.addComponent(entity, new Label(GameProgress.titleFont, "Enable Sound",0,0));
		world.getComponent(entity, Label.class).alignment = Align.left;
		
		uiButton = uiFactory.createButton(100, y - 135*2, 128, 128, GameAssets.frameButtonAt768y0, "music");
		inputHandler.setToggleIcon(uiButton, GameProgress.musicEnabled);
		entity = uiFactory.createButton(100 + 128 + 5, y - 135*2, 256, 128, GameAssets.frameBlankAt0y0, "text");
		world.addComponent(entity, new Label(GameProgress.titleFont, "Enable Music",0,0));
		world.getComponent(entity, Label.class).alignment = Align.left;
		
		if (Gdx.app.getType() == ApplicationType.Desktop){

			uiButton = uiFactory.createButton(100, y - 135*3, 128, 128, GameAssets.frameButtonAt768y0, "maximize");
			inputHandler.setToggleIcon(uiButton, GameProgress.maximized);
			entity = uiFactory.createButton(100 + 128 + 5, y - 135*3, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "Full Screen",0,0));
			world.getComponent(entity, Label.class).alignment = Align.left;
		}
		
		// second column: x of the text next to each icon
		int newx = 100 + 128 + 5;
		// The second column's second row shares y 360 with the music row.
		int newy = y - 135*2;
		if (Gdx.app.getType() == ApplicationType.Desktop){
			// On desktop, the second column's text starts at x 817, and its icon at 817 - 133 =
			// 684.
			newx += 584;
			entity = uiFactory.createButton(newx - 128 - 5, y - 135, 128, 128, GameAssets.frameButtonAt768y0, "erase");
			entity = uiFactory.createButton(newx, y - 135, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "Erase Save File",0,0));
			world.getComponent(entity, Label.class).alignment = Align.left;
		} 
		
		if (Gdx.app.getType() == ApplicationType.Desktop){
			
			entity = uiFactory.createButton(newx - 128 - 5, newy, 128, 128, GameAssets.frameButtonAt768y0, "unlock");
			entity = uiFactory.createButton(newx, newy, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "---Cheat---\nUnlock All",0,0));
			world.getComponent(entity, Label.class).alignment = Align.left;
			
			newy -= 135;
			
		}
		
		float width = 450;
		float height = 87;
		// Centres the 450-wide return button: 640 - 225 gives x 415, placed at y 2.
		x = (int)(1280f/2) - (int)(width/2);
		
		entity = uiFactory.createButton(x, 2f, (int)width , (int)height, GameAssets.frameBlackRuneSquare, "return");
		world.addComponent(entity, new Label(GameProgress.smallFont, "RETURN",0,0));

	}
	
	

	@Override
	public void render(float deltaTime) {
			
		update(deltaTime);
		renderScene(deltaTime);	
		// dispose() runs once the game has moved to another screen, after this frame has still been
		// updated and drawn.
		if (game.getScreen() != this)
			dispose();
		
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
		camera.position.set(640, 360,0);
	}

}
