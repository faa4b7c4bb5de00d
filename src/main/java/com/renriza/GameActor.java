package com.renriza;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An image on the stage. It draws its region, or the current frame of its animation while one is
 * set, and follows its body when it has one (the body is at the actor's centre, 32 px a metre).
 */
final class GameActor extends Actor {
	TextureRegion region;
	Body body;
	Animation<TextureRegion> animation;
	float stateTime;
	boolean floating; //Moves up and down.
	boolean bobbingUp;
	boolean active = true; //Takes part in play: a control can fire, a bomb or an enemy can hit.
	int index; //Slot shared by a control, its bomb, gun and fire.
	ParticleEffect particles; //Fire trail of a bomb.
	float pressScale = 1; //Scale of a pressed button.
	
	GameActor(String name) {
		setName(name);
	}
	
	GameActor(String name, float x, float y, TextureRegion region) {
		this(name);
		this.region = region;
		setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
	}
	
	void setAlpha(float alpha) {
		getColor().a = alpha;
	}
	
	/**
	 * Starts a new score pulse: the actor shows at this alpha, and GameApp.render() fades it.
	 */
	void pulse(float alpha) {
		setAlpha(alpha);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
		if(body != null) {
			setPosition(body.getPosition().x * 32 - getWidth() / 2, body.getPosition().y * 32 - getHeight() / 2);
		}
		if(particles != null) {
			particles.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
			particles.update(delta);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(particles != null) {
			particles.draw(batch);
		}
		TextureRegion frame = animation != null ? animation.getKeyFrame(stateTime) : region;
		if(frame != null) {
			batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
			batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 
				getScaleX() * pressScale, getScaleY() * pressScale, getRotation());
		}
	}
}
