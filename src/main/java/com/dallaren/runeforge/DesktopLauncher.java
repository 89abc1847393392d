/*
 * Desktop entry point: sets the window title and size on an LWJGL3 configuration, then starts the
 * libGDX application with a LoadingScreen given a new LogListener.
 */
package com.dallaren.runeforge;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dallaren.runeforge.callbacks.LogListener;

// Desktop start: runs the game in a 1280x720 window
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Runeforge");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new LoadingScreen(new LogListener()), config);
	}
}
