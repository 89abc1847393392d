package com.dallaren.runeforge.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.y;
import com.badlogic.gdx.utils.c.a;
import com.badlogic.gdx.utils.c.c;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.input.OptionsInputHandler;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.WorldRenderer;

/**
 * Settings screen: a fixed 1280x720 layout of toggle icons with text beside them, plus a return
 * button, all built as entities in its own world.
 */
public class SettingsScreen extends ScreenAdapter {
	
	// Screen Stuff
	private boolean enabled = true;
	private final int mode = 2;
	private int counter = 0;
	
	LoadingScreen game;
	y batch;
						  
	//Entity engine stuff
	EntityManager world;
	EntityFactory uiFactory;
	WorldRenderer renderer;
	BattleSystem hud;
	
	// libgdx stuff
	OrthographicCamera camera;
	private c viewport;
	
	// Input Handlers
	OptionsInputHandler inputHandler;
	
	/**
	 * The input processor is replaced here, so whatever screen was active before loses input as
	 * soon as this constructor runs.
	 */
	public SettingsScreen (LoadingScreen game){
		
		this.game = game;
	
		this.batch = game.spriteBatch;
		world = new EntityManager();
		uiFactory = new EntityFactory(world);
		renderer = new WorldRenderer(batch,world);
		hud = new BattleSystem(world,uiFactory);
		camera = new OrthographicCamera();
		camera.setToOrtho(false , 1280,720);
		// Centres the camera on the 1280x720 virtual area, (640, 360); the same centring is
		// repeated in d().
		camera.a.a(640, 360,0);

		// Camera and viewport must share the 1280x720 size or touch coordinates fed to the handler
		// will not line up with the drawn buttons.
		viewport = new a(1280, 720, camera);
		
		inputHandler = new OptionsInputHandler(uiFactory,world,game,hud,viewport);
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.a(inputHandler);
		Gdx.input.setInputProcessor(multiplexer);
		
		// Runs last because setToggleIcon needs inputHandler to exist already.
		buildUi();
	}
	
	private void renderScene(float deltaTime){
		Gdx.g.glClearColor(0,0 , 0,1);
		// color and depth buffer bits
		Gdx.g.glClear(16640);
		
		camera.a();
		batch.a(camera.f);

		batch.b();
		// The splash background is drawn at half alpha to dim it; the colour is reset to opaque
		// straight after so entities draw at full strength.
		batch.a(1, 1, 1, 0.5f);
		batch.a(GameAssets.backgroundSplashTexture,0,0,0,0,1280,720);
		batch.a(1, 1, 1, 1);
		
		renderer.drawEntities(deltaTime,camera,false);

		batch.c();
	}
	
	private void update(float deltaTime){
		
		hud.updateAll(deltaTime);
	}
	
	private void buildUi (){
		
		
		int entity;int button,uiButton;
		// x = 320 and y = 630: the title is half the screen wide (640), starts a quarter in, and
		// sits 90 below the top edge.
		int x = (int)(1280f/4);
		int y = (int)(720-90);
		
		button = uiFactory.createButton(x, y + 4f, (1280/2), 80, GameAssets.frameBlankAt0y0, "title");
		world.addComponent(button, new Label(GameProgress.smallFont, "SETTINGS",0,0));
		
		// Each option row is 135 lower than the last, and its text box starts 5 past the 128-wide
		// icon.
		uiButton = uiFactory.createButton(100, y - 135, 128, 128, GameAssets.frameButtonAt768y0, "sound");
		inputHandler.setToggleIcon(uiButton, GameProgress.soundEnabled);
		entity = uiFactory.createButton(100 + 128 + 5, y - 135, 256, 128, GameAssets.frameBlankAt0y0, "text");
		world.addComponent(entity, new Label(GameProgress.titleFont, "Enable Sound",0,0));
		((Label)world.getComponent(entity, Label.class)).alignment = HAlignment.LEFT;
		
		uiButton = uiFactory.createButton(100, y - 135*2, 128, 128, GameAssets.frameButtonAt768y0, "music");
		inputHandler.setToggleIcon(uiButton, GameProgress.musicEnabled);
		entity = uiFactory.createButton(100 + 128 + 5, y - 135*2, 256, 128, GameAssets.frameBlankAt0y0, "text");
		world.addComponent(entity, new Label(GameProgress.titleFont, "Enable Music",0,0));
		((Label)world.getComponent(entity, Label.class)).alignment = HAlignment.LEFT;
		
		// The full-screen row is built only on desktop.
		if (Gdx.app.getType() == ApplicationType.Desktop){

			uiButton = uiFactory.createButton(100, y - 135*3, 128, 128, GameAssets.frameButtonAt768y0, "maximize");
			inputHandler.setToggleIcon(uiButton, GameProgress.maximized);
			entity = uiFactory.createButton(100 + 128 + 5, y - 135*3, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "Full Screen",0,0));
			((Label)world.getComponent(entity, Label.class)).alignment = HAlignment.LEFT;
		}
		
		// second column: x of the text next to each icon
		int newx = 100 + 128 + 5;
		int newy = y - 135*2;
		if (Gdx.app.getType() == ApplicationType.Desktop){
			// Desktop only: the second column's text lands at 233 + 584 = 817, with its icon 133
			// to the left at 684.
			newx += 584;
			entity = uiFactory.createButton(newx - 128 - 5, y - 135, 128, 128, GameAssets.frameButtonAt768y0, "erase");
			entity = uiFactory.createButton(newx, y - 135, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "Erase Save File",0,0));
			((Label)world.getComponent(entity, Label.class)).alignment = HAlignment.LEFT;
		} 
		
		if (Gdx.app.getType() == ApplicationType.Desktop){
			
			entity = uiFactory.createButton(newx - 128 - 5, newy, 128, 128, GameAssets.frameButtonAt768y0, "unlock");
			entity = uiFactory.createButton(newx, newy, 256, 128, GameAssets.frameBlankAt0y0, "text");
			world.addComponent(entity, new Label(GameProgress.titleFont, "---Cheat---\nUnlock All",0,0));
			((Label)world.getComponent(entity, Label.class)).alignment = HAlignment.LEFT;
			
			// newy is not read again after this point in buildUi.
			newy -= 135;
			
		}
		
		float w = 450;
		float h = 87;
		// Centres the 450-wide return button: 640 - 225 = 415.
		x = (int)(1280f/2) - (int)(w/2);
		
		entity = uiFactory.createButton(x, 2f, (int)w , (int)h, GameAssets.frameBlackRuneSquare, "return");
		world.addComponent(entity, new Label(GameProgress.smallFont, "RETURN",0,0));

	}
	
	

	@Override
	public void render(float deltaTime) {
			
		update(deltaTime);
		renderScene(deltaTime);	
		// e() runs once the game has moved to another screen, after this frame has still been
		// updated and drawn.
		if (game.getCurrentScreen() != this)
			e();
		
	}

	@Override
	public void resize(int width, int height) {
		viewport.a(width, height,true);	
	}
	@Override
	public void c() {		
	}
	@Override
	public void d() {
		camera.a.a(640, 360,0);
	}

}
