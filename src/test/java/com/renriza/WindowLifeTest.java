/*
 * Opens its own window with empty preferences and takes it through GameApp's pause, resume and
 * resize, then presses Quit, which must end the game's thread and reach the host's onDispose.
 */
package com.renriza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

/** Pause, resume, resize and close of the game's window; Quit closes it. */
public class WindowLifeTest {
	@Test
	public void pauseResumeResizeAndQuit() throws Exception {
		GameWindow window = new GameWindow(new Properties());
		GameApp game = window.game;
		window.waitFor(() -> game.music.isPlaying());
		window.run(() -> game.pause());
		assertFalse(game.music.isPlaying());
		window.run(() -> game.resume());
		assertTrue(game.music.isPlaying());
		window.run(() -> Gdx.graphics.setWindowedMode(640, 480));
		// The new size must reach both the stage viewport and the game's screenWidth.
		window.waitFor(() -> GameApp.stage.getViewport().getScreenWidth() == 640 && game.screenWidth == 640);
		window.click(window.find("btnQuit"));
		assertTrue(window.ended());
		assertTrue(window.asked.contains("onDispose"));
	}
}
