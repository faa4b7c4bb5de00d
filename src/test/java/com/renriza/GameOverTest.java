package com.renriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/** The end of a round, from 3 s left with a combo of 120. */
public class GameOverTest {
	private static GameWindow window;
	private static GameApp game;
	
	@BeforeClass
	public static void open() throws Exception {
		window = new GameWindow(new Properties());
		game = window.game;
	}
	
	@AfterClass
	public static void close() throws Exception {
		window.close();
	}
	
	@Before
	public void roundWithThreeSecondsLeft() throws Exception {
		if(game.screen.equals("game")) {
			window.key(Keys.BACK);
		}
		window.waitForMainScreen();
		window.startRound();
		window.run(() -> {
			game.speedLevel = 3;
			game.combo = 120;
		});
	}
	
	@Test
	public void countdownTicksEachSecondAndEndsTheRound() throws Exception {
		window.waitFor(() -> game.speedLevel == 2);
		long tick = System.currentTimeMillis();
		window.waitFor(() -> game.speedLevel == 1);
		assertEquals(1000, System.currentTimeMillis() - tick, 200);
		window.waitFor(() -> game.gameOverGroup.isVisible());
		assertEquals(0, game.speedLevel);
		for(int i = 0; i < game.controls.size; ++i) {
			assertEquals(0, game.controls.get(i).getListeners().size);
		}
		assertEquals(0, game.pauseButton.getListeners().size);
		window.waitFor(() -> game.progressLine.getColor().a == 0 && game.pauseButton.getColor().a == 0);
		// The combo shows in digits from number.atlas.
		SnapshotArray<Actor> shown = game.gameOverGroup.getChildren();
		for(int j = 0; j < 3; ++j) {
			assertEquals(game.numberAtlas.findRegion("120".substring(j, j + 1)), ((GameActor)shown.get(shown.size - 3 + j)).region);
		}
	}
	
	@Test
	public void hitAfterTheTimeIsOutDoesNotScore() throws Exception {
		window.waitFor(() -> game.gameOverGroup.isVisible());
		GameActor enemy = (GameActor)game.enemies.first();
		window.run(() -> enemy.body.setTransform(game.bombs.first().body.getPosition(), 0));
		Thread.sleep(500);
		assertNull(enemy.animation);
		assertEquals(120, game.combo);
	}
}
