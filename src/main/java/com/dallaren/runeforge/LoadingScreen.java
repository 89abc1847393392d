package com.dallaren.runeforge;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.Input;
import com.dallaren.runeforge.callbacks.Listener;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;

// Game entry point that shows a loading image while the assets load
public class LoadingScreen extends Game {
	public SpriteBatch batch;
	AssetManager assetManager;
	String loadingPath;
	boolean loaded;
	Texture loadingTexture;
	Viewport viewport;
	com.badlogic.gdx.graphics.Camera camera;
	final int barWidth = 786;
	int barHeight = 259;
	boolean started = false;
	boolean ready = false;
	public Listener listener;

	public LoadingScreen(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void create() {
		// Load a few graphics so we can show a loading bar ASAP
		assetManager = new AssetManager();
		// The logger is created before anything else runs, so every later step can log to it.
		GameProgress.logger = new Logger("DEBUG", 3);
		loadingPath = "loading.png";
		// Only the loading image is queued here, so the first frames wait on one file.
		assetManager.load(loadingPath, Texture.class);
		batch = new SpriteBatch();
		loaded = false;

		// Set up a 1280x720 camera centred on the screen and its viewport
		camera = new OrthographicCamera();
		((OrthographicCamera)camera).setToOrtho(false, 1280.0F, 720.0F);
		camera.position.set(640.0F, 360.0F, 0);
		viewport = new com.badlogic.gdx.utils.viewport.FitViewport(1280.0F, 720.0F, camera);
		GameProgress.logger.info("CREATED");
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// The third argument is passed as true on every resize, so the camera is re-placed each
		// time the window changes size.
		viewport.update(width, height, true);
	}

	@Override
	public void render() {
		// The texture is fetched once, on the first frame where the manager reports the file as
		// loaded, and then kept.
		if (loadingTexture == null) {
			if (assetManager.isLoaded(loadingPath)) {
				loadingTexture = assetManager.get(loadingPath, Texture.class);
			}
		}
		// Nothing is drawn until GameProgress.firstRun is set, even when the texture is ready.
		if (loadingTexture != null && GameProgress.firstRun) {
			// Draw the loading image
			Gdx.gl.glClearColor(0.08235294F, 0.08235294F, 0.08235294F, 1);
			// Clear color and depth buffers
			Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			// x = (1280 - 786) / 2 = 247 centres the bar horizontally. y = 360 - 259 / 2 = 231
			// with integer division, which centres it vertically.
			batch.draw(loadingTexture, 247, 360 - barHeight / 2, barWidth, barHeight);
			batch.end();
		}
		// These checks run in reverse order of the state they set. On the frame that sets loaded,
		// this block is skipped. The next frame sets ready, and the frame after that starts the
		// game. The loading image therefore stays on screen for at least two frames after loading
		// finishes.
		if (!started && loaded && ready) {
			// Finish loading after the loading bar has been drawn
			GameAssets.loadAll();
			GameProgress.cardFactories = new IntMap();
			GameProgress.initialize();

			// Set up menu input
			Gdx.input.setCatchKey(Input.Keys.BACK, true);
			GameProgress.updateMusic();
			Gdx.graphics.setCursor(Gdx.graphics.newCursor(GameAssets.cursorDownImage, 0, 0));
			// Setting started before switching screens keeps this block from running a second
			// time.
			started = true;
			setScreen(new MapScreen2(this));
		}
		if (!started && loaded) {
			// Wait a frame after loading to show the loading bar
			ready = true;
		}
		// This also requires the loading image to be in the manager, so the blocking finish below
		// never runs before the image can be drawn.
		if (!loaded && assetManager.update() && assetManager.isLoaded(loadingPath) && GameProgress.firstRun) {
			// Once the loading image is available, finish the queued loading
			assetManager.finishLoading();
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);
			// After the blocking finish the image is fetched again, so the texture is still
			// available after the manager is blocked.
			assetManager.get(loadingPath, Texture.class);
			loaded = true;
		}
		super.render();
	}
	@Override
	public void pause() {
		// Both callbacks set the same flag that gates drawing and loading in render().
		GameProgress.firstRun = true;
	}
	@Override
	public void resume() {
		GameProgress.firstRun = true;
	}
	@Override
	public void dispose() {
		super.dispose();
		batch.dispose();
		assetManager.dispose();
	}
}
