/*
 * Checks the jobs of a round on one window opened with empty preferences, so no best score is
 * saved at first. Before each test the game goes back to the main screen and starts a new round,
 * waiting until the controls are armed. Tests fire controls, use the pause panel and keys through
 * the stage, and read or set round fields such as timeLeft and score on the game's thread. Since
 * the window is shared, the saved best grows across tests.
 */
package com.renriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/** The jobs of a round, each from a new round, with no saved preferences. */
public class RoundTest {
	private static GameWindow window;
	private static GameApp game;
	
	@BeforeClass
	public static void open() throws Exception {
		// No saved score or mute flag, so each first score above zero is a new best.
		window = new GameWindow(new Properties());
		game = window.game;
	}
	
	@AfterClass
	public static void close() throws Exception {
		window.close();
	}
	
	@Before
	public void newRound() throws Exception {
		window.toMainScreen();
		window.startRound();
	}
	
	@Test
	public void startOpensTheGameScreenAndStartsTheRound() throws Exception {
		// A round starts with 10 seconds.
		assertEquals(10, game.timeLeft);
		assertTrue(game.countdown.isScheduled());
		for(int i = 0; i < game.controls.size; ++i) {
			assertTrue(game.controls.get(i).active);
		}
		for(int i = 0; i < game.enemies.size; ++i) {
			assertNotEquals(0, game.enemies.get(i).body.getLinearVelocity().x, 0);
		}
		// The progress line fades in until fully shown.
		window.waitFor(() -> game.progressLine.getColor().a == 1);
	}
	
	@Test
	public void controlFiresItsBombUntilItReturnsToTheGun() throws Exception {
		// With no enemies the bomb can meet nothing, so the test follows a miss from firing to
		// return.
		window.run(() -> game.enemies.clear());
		GameActor bomb = game.bombs.get(1);
		float gunY = game.guns.get(1).getY();
		window.click(game.controls.get(1));
		assertFalse(game.controls.get(1).active);
		// A fired bomb climbs at 6 m/s, 192 px/s at 32 px a metre.
		assertEquals(6, bomb.body.getLinearVelocity().y, 0);
		assertTrue(game.guns.get(1).hasActions());
		// While out, the fire is hidden and the bomb is scaled below 1.
		window.waitFor(() -> game.fires.get(1).getColor().a == 0 && bomb.getScaleX() < 1);
		window.waitFor(() -> game.controls.get(1).active);
		// Back at the gun the bomb is stopped and at full size.
		assertEquals(0, bomb.body.getLinearVelocity().y, 0);
		assertEquals(1, bomb.getScaleX(), 0);
		window.waitFor(() -> game.fires.get(1).getColor().a == 1 && game.guns.get(1).getY() == gunY);
	}
	
	@Test
	public void hitScoresAddsTimeAndSavesEachNewBest() throws Exception {
		window.run(() -> {
			// Stopping the countdown and leaving 3 s lets the added time be read: 3 + 5 = 8 after
			// one hit, then 8 + 5 is held to 10.
			game.countdown.cancel();
			game.timeLeft = 3;
		});
		GameActor enemy = window.hit(0);
		assertEquals(10, game.score);
		assertEquals(8, game.timeLeft);
		assertTrue(game.scoreText.getColor().a > 0);
		// The explosion plays while the enemy grows past scale 1.
		window.waitFor(() -> enemy.animation == game.explodeAnimation && enemy.getScaleX() > 1);
		assertEquals(10, game.preferences.getInteger("score"));
		assertTrue(window.asked.contains("submitScore 10"));
		// The enemy respawns when its explosion ends, and can be hit again.
		window.waitFor(() -> enemy.animation == null);
		// hit uses the first enemy again, so the same object coming back shows it respawned.
		assertTrue(window.hit(0) == enemy);
		assertEquals(20, game.score);
		assertEquals(10, game.timeLeft);
		assertEquals(20, game.preferences.getInteger("score"));
		assertTrue(window.asked.contains("submitScore 20"));
	}
	
	@Test
	public void pauseStopsTheCountdownAndResumeGoesOn() throws Exception {
		window.click(game.pauseButton);
		assertTrue(game.pauseGroup.isVisible());
		int left = game.timeLeft;
		// A control pressed while paused stays active, so it did not fire.
		window.click(game.controls.get(0));
		// 1.5 s is longer than one tick, so an unchanged timeLeft shows the countdown stopped.
		Thread.sleep(1500);
		assertEquals(left, game.timeLeft);
		assertTrue(game.controls.get(0).active);
		window.click(game.pauseGroup.findActor("btnResume"));
		assertFalse(game.pauseGroup.isVisible());
		window.waitFor(() -> game.timeLeft == left - 1);
	}
	
	@Test
	public void restartStartsANewRoundAndBackLeavesIt() throws Exception {
		// Scoring first lets the restart's reset to 0 be seen.
		window.hit(2);
		window.click(game.pauseButton);
		window.click(game.pauseGroup.findActor("btnRestart"));
		assertEquals(0, game.score);
		window.waitFor(() -> game.controls.first().active);
		window.click(game.pauseButton);
		window.click(game.pauseGroup.findActor("btnBack"));
		window.waitForMainScreen();
		// Only the main screen's three clouds and five enemies have bodies left.
		assertEquals(8, (int)window.get(() -> GameApp.world.getBodyCount()));
	}
	
	@Test
	public void keysSwitchFullScreenAndBackLeavesTheGameScreen() throws Exception {
		// ENTER goes full screen and ESCAPE returns to the 960 px window.
		window.key(Keys.ENTER);
		window.waitFor(() -> Gdx.graphics.isFullscreen());
		window.key(Keys.ESCAPE);
		window.waitFor(() -> !Gdx.graphics.isFullscreen() && Gdx.graphics.getWidth() == 960);
		window.key(Keys.BACK);
		// BACK changes the screen at once, so no wait is needed before checking.
		assertEquals("main", game.screen);
	}
	
	@Test
	public void countdownTicksEachSecondAndEndsTheRound() throws Exception {
		window.run(() -> {
			// With 3 s left and a score of 120, game over shows three digits.
			game.timeLeft = 3;
			game.score = 120;
		});
		window.waitFor(() -> game.timeLeft == 2);
		long tick = System.currentTimeMillis();
		window.waitFor(() -> game.timeLeft == 1);
		// Successive ticks are one second apart, within 200 ms.
		assertEquals(1000, System.currentTimeMillis() - tick, 200);
		window.waitFor(() -> game.gameOverGroup.isVisible());
		assertEquals(0, game.timeLeft);
		for(int i = 0; i < game.controls.size; ++i) {
			// At game over the controls and pause button lose their listeners, so nothing can be
			// pressed.
			assertEquals(0, game.controls.get(i).getListeners().size);
		}
		assertEquals(0, game.pauseButton.getListeners().size);
		window.waitFor(() -> game.progressLine.getColor().a == 0 && game.pauseButton.getColor().a == 0);
		// The score shows in digits from number.atlas.
		SnapshotArray<Actor> shown = game.gameOverGroup.getChildren();
		for(int j = 0; j < 3; ++j) {
			// The last three children of the game-over group are the digits 1, 2 and 0, in that
			// order.
			assertEquals(game.numberAtlas.findRegion("120".substring(j, j + 1)), ((GameActor)shown.get(shown.size - 3 + j)).region);
		}
	}
	
	@Test
	public void hitAfterTheTimeIsOutDoesNotScore() throws Exception {
		// With 1 s left the next tick ends the round.
		window.run(() -> game.timeLeft = 1);
		window.waitFor(() -> game.gameOverGroup.isVisible());
		GameActor enemy = game.enemies.first();
		// Putting an enemy on the first bomb after the end shows the contact neither explodes nor
		// scores.
		window.run(() -> enemy.body.setTransform(game.bombs.first().body.getPosition(), 0));
		Thread.sleep(500);
		assertNull(enemy.animation);
		assertEquals(0, game.score);
	}
}
