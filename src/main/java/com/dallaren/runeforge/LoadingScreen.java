package com.dallaren.runeforge;

import com.badlogic.gdx.a.f;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.y;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.h;
import com.badlogic.gdx.utils.ag;
import com.badlogic.gdx.utils.c.c;
import com.badlogic.gdx.utils.n;
import com.dallaren.runeforge.callbacks.Listener;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;

// Game entry point that shows a loading image while the assets load
public class LoadingScreen extends g {
	public y batch;
	f assetManager;
	String loadingPath;
	boolean loaded;
	p loadingTexture;
	c viewport;
	com.badlogic.gdx.graphics.a_2 camera;
	final int barWidth = 786;
	int barHeight = 259;
	boolean started = false;
	boolean ready = false;
	public Listener listener;

	public LoadingScreen(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void a() {
		// Load a few graphics so we can show a loading bar ASAP
		assetManager = new f();
		// The timer is created before anything else runs, so every later step can log to it.
		GameProgress.timer = new ag("DEBUG", 3);
		loadingPath = "loading.png";
		// Only the loading image is queued here, so the first frames wait on one file.
		assetManager.b(loadingPath, p.class);
		batch = new y();
		loaded = false;

		// Set up a 1280x720 camera centred on the screen and its viewport
		camera = new j();
		((j)camera).a(false, 1280.0F, 720.0F);
		camera.a.a(640.0F, 360.0F, 0);
		viewport = new com.badlogic.gdx.utils.c.a(1280.0F, 720.0F, camera);
		GameProgress.timer.b("CREATED");
	}

	@Override
	public void a(int width, int height) {
		super.a(width, height);
		// The third argument is passed as true on every resize, so the camera is re-placed each
		// time the window changes size.
		viewport.a(width, height, true);
	}

	@Override
	public void b() {
		// The texture is fetched once, on the first frame where the manager reports the file as
		// loaded, and then kept.
		if (loadingTexture == null) {
			if (assetManager.c(loadingPath)) {
				loadingTexture = assetManager.a(loadingPath, p.class);
			}
		}
		// Nothing is drawn until GameProgress.firstRun is set, even when the texture is ready.
		if (loadingTexture != null && GameProgress.firstRun) {
			// Draw the loading image
			h.g.glClearColor(0.08235294F, 0.08235294F, 0.08235294F, 1);
			// Clear color and depth buffers
			h.g.glClear(16640);
			camera.a();
			batch.a(camera.f);
			batch.b();
			// x = (1280 - 786) / 2 = 247 centres the bar horizontally. y = 360 - 259 / 2 = 231
			// with integer division, which centres it vertically.
			batch.a(loadingTexture, 247, 360 - barHeight / 2, barWidth, barHeight);
			batch.c();
		}
		// These checks run in reverse order of the state they set. On the frame that sets loaded,
		// this block is skipped. The next frame sets ready, and the frame after that starts the
		// game. The loading image therefore stays on screen for at least two frames after loading
		// finishes.
		if (!started && loaded && ready) {
			// Finish loading after the loading bar has been drawn
			GameAssets.loadAll();
			GameProgress.cardFactories = new n();
			GameProgress.initGame();

			// Set up menu input
			h.d.setCatchBackKey(true);
			GameProgress.updateMusic();
			h.d.setCursorImage(GameAssets.cursorDownImage, 0, 0);
			// Setting started before switching screens keeps this block from running a second
			// time.
			started = true;
			a(new MapScreen2(this));
		}
		if (!started && loaded) {
			// Wait a frame after loading to show the loading bar
			ready = true;
		}
		// This also requires the loading image to be in the manager, so the blocking finish below
		// never runs before the image can be drawn.
		if (!loaded && assetManager.a() && assetManager.c(loadingPath) && GameProgress.firstRun) {
			// Once the loading image is available, finish the queued loading
			assetManager.b();
			h.g.glClearColor(0, 0, 0, 1);
			h.g.glClear(16640);
			// After the blocking finish the image is fetched again, so the texture is still
			// available after the manager is blocked.
			assetManager.a(loadingPath, p.class);
			loaded = true;
		}
		super.b();
	}
	@Override
	public void c() {
		// Both callbacks set the same flag that gates drawing and loading in b().
		GameProgress.firstRun = true;
	}
	@Override
	public void d() {
		GameProgress.firstRun = true;
	}
}
