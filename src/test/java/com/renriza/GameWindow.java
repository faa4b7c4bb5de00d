package com.renriza;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Opens GameApp in a real window as the desktop launcher does, with its preferences in a
 * temporary folder, and is its host: it records what the game asked and answers a sign-in or
 * sign-out through GameApp.setSignedIn.
 */
final class GameWindow implements GameHost {
	final GameApp game = new GameApp(this);
	final List<String> asked = new CopyOnWriteArrayList<String>();
	private final Thread thread;
	
	GameWindow(Properties savedPreferences) throws Exception {
		Path preferencesFolder = Files.createTempDirectory("preferences");
		try (OutputStream out = new FileOutputStream(preferencesFolder.resolve("preferences").toFile())) {
			savedPreferences.storeToXML(out, null);
		}
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(960, 720);
		config.setPreferencesConfig(preferencesFolder.toString(), FileType.Absolute);
		thread = new Thread(() -> new Lwjgl3Application(game, config));
		thread.start();
		waitForMainScreen();
	}
	
	/** Runs on the game's thread between two frames and returns what it gives. */
	<T> T get(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		return task.get(10, TimeUnit.SECONDS);
	}
	
	void run(Runnable action) throws Exception {
		get(() -> { action.run(); return null; });
	}
	
	/** Waits up to 10 s for the condition, read on the game's thread. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while(Gdx.app == null || !get(condition)) {
			if(System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
	
	/** Presses and releases the pointer on the actor's centre, through the stage as a player does. */
	void click(Actor actor) throws Exception {
		run(() -> {
			Vector2 point = GameApp.stage.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			GameApp.stage.touchDown((int)point.x, (int)point.y, 0, Buttons.LEFT);
			GameApp.stage.touchUp((int)point.x, (int)point.y, 0, Buttons.LEFT);
		});
	}
	
	void key(int keycode) throws Exception {
		run(() -> {
			GameApp.stage.keyDown(keycode);
			GameApp.stage.keyUp(keycode);
		});
	}
	
	Actor find(String name) throws Exception {
		return get(() -> GameApp.stage.getRoot().findActor(name));
	}
	
	/** Leaves the game screen with the BACK key, as a player does, and waits for the main screen. */
	void toMainScreen() throws Exception {
		if(game.screen.equals("game")) {
			key(Keys.BACK);
		}
		waitForMainScreen();
	}
	
	/** Waits until the main screen shows and its buttons have popped into place. */
	void waitForMainScreen() throws Exception {
		waitFor(() -> game.screen.equals("main") && !GameApp.stage.getRoot().findActor("btnQuit").hasActions());
	}
	
	/** Starts a round from the main screen and waits until the controls are armed. */
	void startRound() throws Exception {
		click(find("btnStart"));
		waitFor(() -> game.screen.equals("game") && game.controls.first().active);
	}
	
	/** Puts the first enemy in the way of bomb i, fires control i and waits for the explosion. */
	GameActor hit(int i) throws Exception {
		GameActor enemy = game.enemies.first();
		waitFor(() -> enemy.active && game.controls.get(i).active);
		run(() -> {
			enemy.body.setTransform(game.bombs.get(i).body.getPosition().add(0, 10), 0);
			enemy.body.setLinearVelocity(0, 0);
		});
		click(game.controls.get(i));
		waitFor(() -> enemy.animation != null);
		return enemy;
	}
	
	/** Waits up to 10 s for the game to end by itself; true once it has. */
	boolean ended() throws Exception {
		thread.join(10000);
		return !thread.isAlive();
	}
	
	void close() throws Exception {
		Gdx.app.exit();
		ended();
	}
	
	@Override
	public void submitScore(int score) {
		asked.add("submitScore " + score);
	}
	
	@Override
	public void signIn() {
		asked.add("signIn");
		game.setSignedIn(true);
	}
	
	@Override
	public void signOut() {
		asked.add("signOut");
		game.setSignedIn(false);
	}
	
	@Override
	public void showLeaderboards() {
		asked.add("showLeaderboards");
	}
	
	@Override
	public void onDispose() {
		asked.add("onDispose");
	}
}
