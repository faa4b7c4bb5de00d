/*
 * One input listener serves buttons, key presses and the firing controls, and all of its state
 * lives on the shared GameApp. Actors whose names start with "btn" shrink to 0.9 while pressed or
 * hovered and go back to 1 on release or exit. keyUp switches between full screen and a window, or
 * handles BACK. touchDown fires the bomb that belongs to a control. touchUp acts on a button only
 * if the pointer is still over it. Pause and resume share countdownDelay: pause cancels the
 * countdown and stores the time left until its next run, and resume reschedules it with that
 * delay.
 */
package com.renriza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

final class GameInputListener extends InputListener {
	private GameApp game;
	
	GameInputListener(GameApp game){
		this.game = game;
	}

	@Override
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.enter(event, x, y, pointer, fromActor);
		// Every event target is cast to GameActor, so this listener must only be attached to
		// GameActor instances.
		if (((GameActor) event.getTarget()).active) {
			// Math.min keeps substring in range for names shorter than 3 characters. For example,
			// "ok" is compared whole and does not match.
			if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
				((GameActor) event.getTarget()).pressScale = 0.9f;
			}
		}
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.exit(event, x, y, pointer, fromActor);
		// Unlike enter, this resets the scale whatever the value of active.
		if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
			((GameActor) event.getTarget()).pressScale = 1f;
		}
	}
	
	@Override
    public boolean keyUp(InputEvent event, int keycode) {
		// Every key is reported as handled by returning true, including keys with no case.
		switch (keycode) {
		case Keys.ENTER:
		    if (!Gdx.graphics.isFullscreen()) {
                // ENTER switches to full screen in the current display mode. ESCAPE returns to a
                // window of screenWidth x screenHeight.
                Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
            }
            break;
        case Keys.ESCAPE:
            if (Gdx.graphics.isFullscreen()) {
                Gdx.graphics.setWindowedMode(game.screenWidth, game.screenHeight);
            }
            break;
        case Keys.BACK:
            // BACK leaves the app from the main screen and goes back to the main screen from the
            // game. Any other screen ignores it.
            if (game.screen.equals("main")) {
                Gdx.app.exit();
            } else if (game.screen.equals("game")) {
                game.loadScreen("main");
            }
            break;
        }
		return true;
    }
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Inactive actors ignore touches. This is how a control that has already fired stops
		// firing again.
		if (((GameActor) event.getTarget()).active) {
			// Set the button scale for scale effect
		    if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
		    	((GameActor) event.getTarget()).pressScale = 0.9f;
		    	if (!game.preferences.getBoolean("mute", false) && game.musicActive) {
		    		GameApp.assets.get("sndBtn.mp3", Sound.class).play(0.9f);
		    	}
		    }
		    // No firing while paused.
		    if (game.screen.equals("game") && !game.paused) {
		    	// A control's index picks the matching entries in fires, bombs and guns, so the
		    	// four lists must line up by index.
		    	if (event.getTarget().getName().equals("control")) {
		    		int index = ((GameActor) event.getTarget()).index;
		    		// Deactivating the control allows one shot per control.
		    		game.controls.get(index).active = false;
		    		game.fires.get(index).addAction(Actions.alpha(0, 0.1f));
		    		// The bomb moves straight up at 6 units per second while shrinking to 0.1 over
		    		// 4 s.
		    		game.bombs.get(index).body.setLinearVelocity(0, 6f);
		    		game.bombs.get(index).addAction(Actions.scaleTo(0.1f, 0.1f, 4f));
		    		// Recoil: the gun drops 20 units in 0.1 s and then returns in 0.3 s. Both
		    		// targets use the position read at touch time.
		    		game.guns.get(index).addAction(Actions.sequence(
							Actions.moveTo(
								game.guns.get(index).getX(),
								game.guns.get(index).getY() - 20,
								0.1f
							),
							Actions.moveTo(
								game.guns.get(index).getX(),
								game.guns.get(index).getY(),
								0.3f
							)
		    			)
		    		);
		    		if (!game.preferences.getBoolean("mute", false) && game.musicActive) {
		    			GameApp.assets.get("sndFire.mp3", Sound.class).play(0.6f);
		    		}
		    	}
		    }
		}
		// Returning true claims the touch, so this listener also receives the touchUp for it.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
        if (((GameActor) event.getTarget()).active) {
    		// Reset button scale for scale effect
    		if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
    			((GameActor) event.getTarget()).pressScale = 1f;
    	    }
    		// A button acts only when the release lands on the same actor it was pressed on, which
    		// makes a press that is dragged off the button do nothing.
    		if (GameApp.stage.hit(event.getStageX(), event.getStageY(), true) == event.getTarget()) {
    	    	if (event.getTarget().getName().equals("btnPause")) {
    	    		game.paused = true;
        			game.pauseGroup.setVisible(true);
        			game.pauseButton.setVisible(false);
        			// Saves the seconds left until the countdown's next run, so resume keeps the
        			// rhythm. For example, 400 ms gives 0.4.
        			game.countdownDelay = (game.countdown.getExecuteTimeMillis() - TimeUtils.nanosToMillis(TimeUtils.nanoTime())) / 1000f;
        			// The countdown is cancelled after its next run time is read, because a
        			// cancelled task no longer has a schedule to read.
        			game.countdown.cancel();
            	} else if (event.getTarget().getName().equals("btnSign")) {
            		if (game.signedIn) {
    	    			// Sign out button clicked
            			game.host.signOut();
    	    		} else {
    	    			// Sign in button clicked
            			game.host.signIn();
    	    		}
            	} else if (event.getTarget().getName().equals("btnLeaders")) {
        			game.host.showLeaderboards();
            	} else if (event.getTarget().getName().equals("btnStart")) {
        			game.loadScreen("game");
        		} else if (event.getTarget().getName().equals("btnSound")) {
        			// The mute flag is flipped and flushed at once. While sound is on the button
        			// shows btnMute.png, and while muted it shows btnSound.png.
        			if (game.preferences.getBoolean("mute", false)) {
        				game.preferences.putBoolean("mute", false);
        				game.preferences.flush();
        				game.soundButton.region = new TextureRegion(GameApp.assets.get("btnMute.png", Texture.class));
        				game.playMusic();
        			} else {
        				game.preferences.putBoolean("mute", true);
        				game.preferences.flush();
        				game.soundButton.region = new TextureRegion(GameApp.assets.get("btnSound.png", Texture.class));
        				game.music.pause();
        				// Besides pausing, musicVolume is set to 0.
        				game.musicVolume = 0;
        			}
        		} else if (event.getTarget().getName().equals("btnQuit") || event.getTarget().getName().equals("btnBack")) {
    	    		// Quit or back button clicked
					if (game.screen.equals("main")) {	
		    			Gdx.app.exit();
					} else if (game.screen.equals("game")) {	
		    			game.loadScreen("main");
					}
    	    	} else if (event.getTarget().getName().equals("btnResume")) {
    	    		game.paused = false;
    			    game.pauseGroup.setVisible(false);
    			    game.pauseButton.setVisible(true);
    			    // The countdown restarts only if time remains, first after the saved delay and then
    			    // every 1 s.
    			    if (game.timeLeft > 0) {
    			    	// The countdown is the same Task object that was cancelled on pause, so it
    			    	// is rescheduled here rather than created again.
    			    	Timer.schedule(game.countdown, game.countdownDelay, 1.0f);
    	    		}
    	    	} else if (event.getTarget().getName().equals("btnRestart")) {
    	    		game.loadScreen("game");
    	    	}
            }
        }
    }
}
