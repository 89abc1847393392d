package com.dallaren.runeforge.callbacks;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the platform's analytics and event service, which does not exist on the desktop.
 * It only writes each call and its arguments to the application log.
 */
public class LogListener implements Listener {
	private static final String TAG = "Listener";

	public void trackEvent(String category, String action, String label, int value) {
		Gdx.app.log(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public void logEvent(String category, String action, String label, int value) {
		Gdx.app.log(TAG, "logEvent " + category + " " + action + " " + label + " " + value);
	}

	public void logEvent(String event) {
		Gdx.app.log(TAG, "logEvent " + event);
	}

	public void logDetailedEvent(String category, String action, String label, long value) {
		Gdx.app.log(TAG, "logDetailedEvent " + category + " " + action + " " + label + " " + value);
	}

	public void flush() {
		Gdx.app.log(TAG, "flush");
	}

	public void sync() {
		Gdx.app.log(TAG, "sync");
	}

	public void trackScreen(String screen) {
		Gdx.app.log(TAG, "trackScreen " + screen);
	}

	public void onReturnToMap() {
		Gdx.app.log(TAG, "onReturnToMap");
	}

	public void track(String event) {
		Gdx.app.log(TAG, "track " + event);
	}
}
