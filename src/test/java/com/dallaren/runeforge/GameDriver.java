package com.dallaren.runeforge;

import java.util.ArrayDeque;
import java.util.Arrays;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dallaren.runeforge.callbacks.LogListener;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;

/**
 * Runs the game as DesktopLauncher does (LoadingScreen in a 1280x720 LWJGL3 window) and plays the
 * given steps from its render loop, one after another; the application exits after the last one.
 */
public class GameDriver implements ApplicationListener {
	/** One step of a test; called once a frame until it returns true. */
	public interface Step {
		boolean done(LoadingScreen game) throws Exception;
	}

	/**
	 * Only one run can be active, because current() reads the last driver started.
	 */
	private static GameDriver running;
	public final LoadingScreen game = new LoadingScreen(new LogListener());
	private final ArrayDeque<Step> steps;
	private int frames;

	private GameDriver(Step[] steps) {
		this.steps = new ArrayDeque<>(Arrays.asList(steps));
	}

	public static LoadingScreen run(Step... steps) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		config.setPreferencesConfig("prefs", Files.FileType.Local);
		GameDriver driver = new GameDriver(steps);
		running = driver;
		// This constructor returns only after the application exits.
		new Lwjgl3Application(driver, config);
		// When steps remain, the window closed or the game exited before the test finished.
		if (!driver.steps.isEmpty()) {
			throw new AssertionError("the game ended before all steps ran");
		}
		return driver.game;
	}

	/** The game's current screen. */
	public static com.badlogic.gdx.Screen current() {
		return running.game.getScreen();
	}

	/** Waits up to a minute for the condition. */
	public static Step until(Step condition) {
		return new Step() {
			// Zero means not started. The minute counts from the first frame the condition fails.
			long deadline;

			public boolean done(LoadingScreen game) throws Exception {
				if (condition.done(game)) {
					return true;
				}
				if (deadline == 0) {
					deadline = System.nanoTime() + 60_000_000_000L;
				}
				if (System.nanoTime() > deadline) {
					throw new AssertionError("condition not reached in a minute");
				}
				return false;
			}
		};
	}

	public static Step frames(int count) {
		return new Step() {
			int left = count;

			public boolean done(LoadingScreen game) {
				// Counts the frames after this step becomes current. A count of 0 or 1 finishes on
				// the first call.
				return --left <= 0;
			}
		};
	}

	public static Step act(Runnable action) {
		return game -> {
			action.run();
			return true;
		};
	}

	/** A press and release at a point of the 1280x720 world, through the current input processor. */
	public static void tap(float x, float y) {
		// Flips y, since the world has y up and the window has y down. Assumes an unscaled 1280 by
		// 720 window.
		int sx = Math.round(x), sy = Math.round(720 - y);
		Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
		Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
	}

	public static void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** The entity with that name in the manager, 0 when there is none. */
	public static int named(EntityManager world, String name) {
		for (int id : world.getEntityIds(Name.class)) {
			if (name.equals(world.getComponent(id, Name.class).name)) {
				return id;
			}
		}
		return 0;
	}

	/** Taps the middle of the named entity. */
	public static void tapNamed(EntityManager world, String name) {
		Spawner box = world.getComponent(named(world, name), Spawner.class);
		tap(box.x + box.width / 2f, box.y + box.height / 2f);
	}

	public void create() {
		game.create();
	}

	public void resize(int width, int height) {
		game.resize(width, height);
	}

	public void render() {
		game.render();
		frames++;
		try {
			// Steps run after the game has rendered. Several steps can finish in one frame.
			while (!steps.isEmpty() && steps.peek().done(game)) {
				steps.poll();
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions from a step are wrapped, because render cannot throw them.
			throw new RuntimeException(e);
		}
		if (steps.isEmpty()) {
			// Exits once the queue is empty, so run returns after the last step.
			Gdx.app.exit();
		}
	}

	public void pause() {
		game.pause();
	}

	public void resume() {
		game.resume();
	}

	public void dispose() {
		game.dispose();
	}
}
