/*
 * Checks the main screen on one real window opened for the whole class with a saved best of 30,
 * and each test starts from the main screen. Tests press buttons through the stage as a player
 * does, read or change game state on the game's thread through the window's run, get and waitFor,
 * and check the host's calls in window.asked. All tests share the window, its preferences and the
 * host's record, so a test that changes the mute flag changes it back before it ends.
 */
package com.renriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;

/** The main screen's jobs, with a best score of 30 saved before the start. */
public class MainScreenTest {
	private static GameWindow window;
	private static GameApp game;
	
	@BeforeClass
	public static void open() throws Exception {
		Properties saved = new Properties();
		// The saved best of 30 must be sent at start-up and must stay above a one-hit score of 10.
		saved.setProperty("score", "30");
		window = new GameWindow(saved);
		game = window.game;
	}
	
	@AfterClass
	public static void close() throws Exception {
		// Exits the application and waits up to 10 s for the game's thread to end.
		window.close();
	}
	
	@Before
	public void backToMainScreen() throws Exception {
		// A test left inside a round gets back with the BACK key, then waits until the buttons
		// have finished popping into place.
		window.toMainScreen();
	}
	
	/**
	 * The asset manager holds one texture per file, so a button's icon is checked by the texture
	 * behind its region.
	 */
	private Texture icon(GameActor button) {
		return button.region.getTexture();
	}
	
	@Test
	public void mainScreenShowsTheSkyAndSendsTheSavedBest() throws Exception {
		// The saved best is submitted before any round is played.
		assertTrue(window.asked.contains("submitScore 30"));
		assertEquals(5, game.enemies.size);
		for(String button : new String[] {"btnStart", "btnLeaders", "btnSound", "btnSign", "btnQuit"}) {
			assertEquals(1, window.find(button).getColor().a, 0);
		}
		// glGetFloatv writes the four clear-colour floats; the call runs on the game's thread,
		// which owns the GL context.
		FloatBuffer clear = BufferUtils.newFloatBuffer(16);
		window.run(() -> Gdx.gl.glGetFloatv(GL20.GL_COLOR_CLEAR_VALUE, clear));
		// Only the blue channel of sky blue 87ceeb is compared, within 0.01.
		assertEquals(Color.valueOf("87ceeb").b, clear.get(2), 0.01f);
		// Enemies float across and respawn off screen once past the far edge.
		GameActor enemy = game.enemies.first();
		window.run(() -> {
			// At x = -1000 m and moving left, the enemy is far past the edge; once it is seen
			// again above -100 m, a non-zero speed shows it moves on.
			enemy.body.setTransform(-1000, enemy.body.getPosition().y, 0);
			enemy.body.setLinearVelocity(-5, 0);
		});
		window.waitFor(() -> enemy.body.getPosition().x > -100);
		assertTrue(enemy.body.getLinearVelocity().x != 0);
		// Clouds drift left and wrap round to the right.
		GameActor cloud = (GameActor)window.find("cloud");
		assertTrue(cloud.body.getLinearVelocity().x < 0);
		// -20 m is -640 px, left of the screen; the wrap is seen once x * 32 passes 1920 px.
		window.run(() -> cloud.body.setTransform(-20, cloud.body.getPosition().y, 0));
		window.waitFor(() -> cloud.body.getPosition().x * 32 > 1920);
		window.waitFor(() -> game.musicVolume > 0.05f && game.music.isPlaying());
	}
	
	@Test
	public void soundButtonFlipsTheMuteFlagAndTheMusic() throws Exception {
		// The saved preferences hold only "score", so the first click sets mute.
		window.click(window.find("btnSound"));
		assertTrue(game.preferences.getBoolean("mute"));
		assertEquals(GameApp.assets.get("btnSound.png", Texture.class), icon(game.soundButton));
		assertFalse(game.music.isPlaying());
		// The pause panel's button shows the same and flips it back.
		window.startRound();
		window.click(game.pauseButton);
		assertEquals(GameApp.assets.get("btnSound.png", Texture.class), icon(game.soundButton));
		// Unmutes again, so the other tests find the music playing.
		window.click(game.soundButton);
		assertFalse(game.preferences.getBoolean("mute"));
		assertEquals(GameApp.assets.get("btnMute.png", Texture.class), icon(game.soundButton));
		assertTrue(game.music.isPlaying());
	}
	
	@Test
	public void signButtonSignsInAndOut() throws Exception {
		GameActor sign = (GameActor)window.find("btnSign");
		// The host calls setSignedIn at once, so the icon has changed by the time click returns.
		window.click(sign);
		assertTrue(window.asked.contains("signIn"));
		assertEquals(GameApp.assets.get("btnSignOut.png", Texture.class), icon(sign));
		window.click(sign);
		assertTrue(window.asked.contains("signOut"));
		assertEquals(GameApp.assets.get("btnSignIn.png", Texture.class), icon(sign));
	}
	
	@Test
	public void leadersButtonShowsTheLeaderboards() throws Exception {
		window.click(window.find("btnLeaders"));
		assertTrue(window.asked.contains("showLeaderboards"));
	}
	
	@Test
	public void scoreBelowTheSavedBestIsNotSaved() throws Exception {
		window.startRound();
		// Cancelling the countdown keeps the round from ending while hit waits for the enemy and
		// control.
		window.run(() -> game.countdown.cancel());
		window.hit(0);
		// One hit is 10 points; 10 is below 30, so neither the preference nor a submit changes.
		assertEquals(10, game.score);
		assertEquals(30, game.preferences.getInteger("score"));
		assertFalse(window.asked.contains("submitScore 10"));
	}
}
