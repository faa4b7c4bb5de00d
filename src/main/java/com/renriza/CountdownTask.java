package com.renriza;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer.Task;

/**
 * Each run takes one unit off timeLeft. Reaching zero ends the round; otherwise a tick sound
 * plays at 3 or less.
 */
final class CountdownTask extends Task {
    private GameApp game;
	
	CountdownTask(GameApp game){
		this.game = game;
	}

	@Override
	public void run () {
		// Remove one second from timeLeft
		game.timeLeft--;
		// Uses == so the game-over setup runs only on the tick that reaches zero. Bomb hits add
		// time only while timeLeft > 0.
		if (game.timeLeft == 0){
			// No time left, end the game
			for (int i = 0; i < game.controls.size; i++){
			    // Controls stop taking input, so no bomb can be fired after time runs out.
			    game.controls.get(i).removeListener(GameApp.inputListener);
			}
			game.pauseButton.removeListener(GameApp.inputListener);
			game.pauseButton.addAction(Actions.alpha(0, 0.2f));
			game.progressBg.addAction(Actions.alpha(0, 0.2f));
			game.progressLine.addAction(Actions.alpha(0, 0.2f));
			game.progressOver.addAction(Actions.alpha(0, 0.2f));
			game.countdown.cancel();
			if (!game.preferences.getBoolean("mute", false) && game.musicActive) {
				GameApp.assets.get("sndGameOver.mp3", Sound.class).play(1);
			}
			// Setup the game over score text
			Group group = game.gameOverGroup;
			String text = String.valueOf(game.score);
			Array<GameActor> numberActors = new Array<GameActor>();
			int width = 0;
			for (int j = 0; j < text.length(); j++) {
				// One actor per digit, looked up by its character. For example, score 120 gives
				// regions "1", "2" and "0".
				GameActor number = new GameActor("", 0, 640, game.numberAtlas.findRegion(text.substring(j, j + 1)));
				numberActors.add(number);
				group.addActor(number);
				width += number.getWidth();
			}
			// Centres the digits on a 1920-wide layout. For example, a total width of 300 starts
			// at x = 810.
			float xPos = (1920f - width)/2f;
			for (int j = 0; j < numberActors.size; j++) {
				numberActors.get(j).setX(xPos);
				xPos += numberActors.get(j).getWidth();
			}
			group.setVisible(true);
			SnapshotArray<Actor> numbers = group.getChildren();
			// Process a fade and scale effect for the game over score text
			numbers.get(0).addAction(Actions.sequence(Actions.alpha(0, 0), Actions.delay(0), Actions.alpha(1, 1)));
			for (int j = 1; j < numbers.size; j++) {
				numbers.get(j).setScale(0, 0);
				numbers.get(j).addAction(Actions.sequence(Actions.delay(0 + (j-1) * 0.2f), Actions.scaleBy(1.0f, 1.0f, 1.0f, Interpolation.elasticOut)));
			}
		} else if (game.musicActive) {
			// One second gone, play sound
			if (game.timeLeft <= 3 && !game.preferences.getBoolean("mute", false)) {
				GameApp.assets.get("sndTime.mp3", Sound.class).play(0.3f);
			}
		}
	}
}
