package com.renriza;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 4:3 desktop window, with the game-services stand-in as its host.
 */
public final class DesktopLauncher {
	public static void main(String[] args) {
		GameServices services = new GameServices();
		GameApp game = new GameApp(services);
		services.game = game;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(960, 720);
		new Lwjgl3Application(game, config);
	}
}
