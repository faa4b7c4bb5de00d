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

/**
 * One listener is shared by buttons and controls. Every target must be a GameActor with a non-null
 * name, or the casts and substring calls throw.
 */
final class GameInputListener extends InputListener {
	private GameApp screen;
	
	GameInputListener(GameApp game){
		this.screen = game;
	}

	@Override
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.enter(event, x, y, pointer, fromActor);
		if (((GameActor) event.getTarget()).active) {
			// Names starting with "btn" get the press scale. Math.min keeps substring from
			// throwing on names shorter than 3 characters.
			if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
				((GameActor) event.getTarget()).pressScale = 0.9f;
			}
		}
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.exit(event, x, y, pointer, fromActor);
		// This runs even for inactive targets, so a button never stays shrunk after the pointer
		// leaves.
		if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
			((GameActor) event.getTarget()).pressScale = 1f;
		}
	}
	
	@Override
    public boolean keyUp(InputEvent event, int keycode) {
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
                Gdx.graphics.setWindowedMode(screen.screenWidth, screen.screenHeight);
            }
            break;
        case Keys.BACK:
            if (screen.screen.equals("main")) {
                Gdx.app.exit();
            } else if (screen.screen.equals("game")) {
                screen.loadScreen("main");
            }
            break;
        }
		// Every key is reported as handled.
		return true;
    }
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (((GameActor) event.getTarget()).active) {
			// Set the button scale for scale effect
		    if (event.getTarget().getName().substring(0, Math.min(3, event.getTarget().getName().length())).equals("btn")) { // Target is button
		    	((GameActor) event.getTarget()).pressScale = 0.9f;
		    	if (!screen.preferences.getBoolean("mute", false) && screen.musicActive) {
		    		GameApp.assets.get("sndBtn.mp3", Sound.class).play(0.9f);
		    	}
		    }
		    // roundOver blocks firing while paused.
		    if (screen.screen.equals("game") && !screen.roundOver) {
		    	if (event.getTarget().getName().equals("control")) {
		    		int index = ((GameActor) event.getTarget()).index;
		    		// Each control fires its bomb only once. index must match the same slot in
		    		// controls, fires, bombs and guns.
		    		screen.controls.get(index).active = false;;
		    		screen.fires.get(index).addAction(Actions.alpha(0, 0.1f));
		    		screen.bombs.get(index).body.setLinearVelocity(0, 6f);
		    		screen.bombs.get(index).addAction(Actions.scaleTo(0.1f, 0.1f, 4f));
		    		// Recoil moves the gun 20 down over 0.1 s, then back over 0.3 s to the
		    		// position read at touch time.
		    		screen.guns.get(index).addAction(Actions.sequence(
							Actions.moveTo(
								screen.guns.get(index).getX(),
								screen.guns.get(index).getY() - 20,
								0.1f
							),
							Actions.moveTo(
								screen.guns.get(index).getX(),
								screen.guns.get(index).getY(),
								0.3f
							)
		    			)
		    		);
		    		if (!screen.preferences.getBoolean("mute", false) && screen.musicActive) {
		    			GameApp.assets.get("sndFire.mp3", Sound.class).play(0.6f);
		    		}
		    	}
		    }
		}
		// Returning true is required to receive touchUp for this pointer.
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
    		// A click counts only if the pointer is released over the same actor it pressed.
    		if (GameApp.stage.hit(event.getStageX(), event.getStageY(), true) == event.getTarget()) {
    	    	if (event.getTarget().getName().equals("btnPause")) {
    	    		screen.roundOver = true;
        			screen.pauseGroup.setVisible(true);
        			screen.pauseButton.setVisible(false);
        			// Saves the seconds left until the spawn timer's next run, so resume keeps the
        			// rhythm. For example, 400 ms gives 0.4.
        			screen.volume = (screen.spawnTimer.getExecuteTimeMillis() - TimeUtils.nanosToMillis(TimeUtils.nanoTime())) / 1000f;
        			screen.spawnTimer.cancel();
            	} else if (event.getTarget().getName().equals("btnSign")) {
            		if (screen.signedIn) {
    	    			// Sign out button clicked
            			screen.host.signOut();
    	    		} else {
    	    			// Sign in button clicked
            			screen.host.signIn();
    	    		}
            	} else if (event.getTarget().getName().equals("btnLeaders")) {
        			screen.host.showLeaderboards();
            	} else if (event.getTarget().getName().equals("btnStart")) {
        			screen.loadScreen("game");
        		} else if (event.getTarget().getName().equals("btnSound")) {
        			// The mute flag is flushed at once so it survives a restart. The icon swaps
        			// with it.
        			if (screen.preferences.getBoolean("mute", false)) {
        				screen.preferences.putBoolean("mute", false);
        				screen.preferences.flush();
        				screen.soundButton.region = new TextureRegion(GameApp.assets.get("btnMute.png", Texture.class));
        				screen.playMusic();
        			} else {
        				screen.preferences.putBoolean("mute", true);
        				screen.preferences.flush();
        				screen.soundButton.region = new TextureRegion(GameApp.assets.get("btnSound.png", Texture.class));
        				screen.music.pause();
        				screen.musicVolume = 0;
        			}
        		} else if (event.getTarget().getName().equals("btnQuit") || event.getTarget().getName().equals("btnBack")) {
    	    		// Quit or back button clicked
					if (screen.screen.equals("main")) {	
		    			Gdx.app.exit();
					} else if (screen.screen.equals("game")) {	
		    			screen.loadScreen("main");
					}
    	    	} else if (event.getTarget().getName().equals("btnResume")) {
    	    		screen.roundOver = false;
    			    screen.pauseGroup.setVisible(false);
    			    screen.pauseButton.setVisible(true);
    			    // Spawning restarts only if time remains, first after the saved delay and then
    			    // every 1 s.
    			    if (screen.speedLevel > 0) {
    			    	Timer.schedule(screen.spawnTimer, screen.volume, 1.0f);
    	    		}
    	    	} else if (event.getTarget().getName().equals("btnRestart")) {
    	    		screen.loadScreen("game");
    	    	}
            }
        }
    }
}
