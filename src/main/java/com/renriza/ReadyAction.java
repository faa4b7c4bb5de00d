/*
 * Runs once, after the ready text fades: it enables every control, respawns all enemies, fades in
 * the progress bar and sets ten seconds. It then restarts the countdown, first run after 1 s and
 * then every 1 s; returning true ends the action.
 */
package com.renriza;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

final class ReadyAction extends Action {
	private GameApp game;
	
	ReadyAction(GameApp game) {
		this.game = game;
	}
	
	@Override
	public final boolean act(float delta) {
		for(int i = 0; i < game.controls.size; ++i) {
			game.controls.get(i).active = true;
		}
		
		for(int i = 0; i < game.enemies.size; ++i) {
			game.respawnEnemy(game.enemies.get(i));
		}
		
		game.progressBg.addAction(Actions.alpha(1, 0.2f));
		game.progressLine.addAction(Actions.alpha(1, 0.2f));
		game.progressOver.addAction(Actions.alpha(1, 0.2f));
		
		game.timeLeft = 10;
		game.countdown.cancel();
		Timer.schedule(game.countdown, 1, 1);
		
		return true;
	}
}
