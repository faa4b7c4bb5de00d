/*
 * Turns Box2D collisions into scoring. Only beginContact does anything: when a live bomb body
 * meets a live enemy body while time remains, both actors are switched off, the bomb is hidden and
 * stopped, and the enemy plays the explosion animation while growing. The hit then adds 10 points,
 * moves and pulses the score text at the hit point, adds up to 5 seconds and plays the explosion
 * sound unless sound is off.
 */
package com.renriza;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class BombContactListener implements ContactListener {    	
	private GameApp game;
	
	BombContactListener(GameApp game){
		this.game = game;
	}
    
    @Override
    public void beginContact(Contact contact) {
    	GameActor enemy;
    	GameActor bomb;
        Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();

		// Each body's user data must be a GameActor, or these casts throw.
		GameActor a = (GameActor) fixtureA.getBody().getUserData();
		GameActor b = (GameActor) fixtureB.getBody().getUserData();

		// The pair may come in either fixture order, so both orders are checked. Clearing active
		// below means neither actor can score again on a later contact.
		if (game.timeLeft > 0 && a.active && b.active && ((a.getName().equals("bomb") && b.getName().equals("enemy")) || (b.getName().equals("bomb") && a.getName().equals("enemy")))) {
			a.active = false;
			b.active = false;
			bomb = a.getName().equals("bomb") ? a : b;
			bomb.body.setLinearVelocity(0, 0);
			bomb.setVisible(false);
			enemy = a.getName().equals("enemy") ? a : b;
			enemy.stateTime = 0;
			enemy.body.setLinearVelocity(0, 0);
			enemy.animation = game.explodeAnimation;
			enemy.addAction(Actions.scaleTo(2, 2, 1f));
			game.score += 10;
			// Body positions are multiplied by 32 to get stage units, then the text is centred.
			// For example, body x 10 and text width 40 give 320 - 20 = 300.
			game.scoreText.setX(enemy.body.getPosition().x * 32 - game.scoreText.getWidth() / 2);
			game.scoreText.setY(enemy.body.getPosition().y * 32);
			game.scoreText.setScale(1); // Reset scores pulse effect to default
			game.scoreText.pulse(1); // Process a new score pulse effect
			// The host is told only when game.submitScore returns true for this score.
			if (game.submitScore(game.score)) {
				// Submit highscore to leaderboards
				game.host.submitScore(game.score);
			}
			// +5 seconds, capped at 10
			game.timeLeft = Math.min(10, game.timeLeft + 5);
			if (!game.preferences.getBoolean("mute", false) && game.musicActive) {
				GameApp.assets.get("sndExplode.mp3", Sound.class).play(1.0f);
			}
		}
    }

    @Override 
    public void endContact(Contact contact) {}

    @Override 
    public void preSolve(Contact contact, Manifold oldManifold) {}

    @Override 
    public void postSolve(Contact contact, ContactImpulse impulse) {}
}
