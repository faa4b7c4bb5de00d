package com.renriza;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Makes actors from the "actors" of a map. Each entry has a name, an image (a texture file or an
 * atlas region name) and the x, y of its bottom-left corner in stage pixels; a group entry holds
 * "actors" of its own.
 */
final class ActorLoader {
	private static final ObjectMap<String, TextureRegion> regions = new ObjectMap<String, TextureRegion>();
	
	/**
	 * Maps every loaded texture by its file name and every atlas region by its own name. Needs
	 * GameApp.assets to be loaded.
	 */
	static void load() {
		regions.clear();
		for(String asset : GameApp.assets.getAssetNames()) {
			if(GameApp.assets.getAssetType(asset) == Texture.class) {
				regions.put(asset, new TextureRegion(GameApp.assets.get(asset, Texture.class)));
			} else if(GameApp.assets.getAssetType(asset) == TextureAtlas.class) {
				for(AtlasRegion region : GameApp.assets.get(asset, TextureAtlas.class).getRegions()) {
					regions.put(region.name, region);
				}
			}
		}
	}
	
	/**
	 * Makes a new actor for each entry of this name in the map and adds it to parent.
	 */
	static Array<GameActor> loadActors(String name, JsonValue mapData, Group parent) {
		Array<GameActor> actors = new Array<GameActor>();
		for(JsonValue entry : mapData.get("actors")) {
			if(entry.getString("name").equals(name)) {
				GameActor actor = loadActor(entry);
				parent.addActor(actor);
				actors.add(actor);
			}
		}
		return actors;
	}
	
	/**
	 * Makes a hidden group of the actors of the map's group entry of this name.
	 */
	static Group loadGroup(String name, JsonValue mapData, Group parent) {
		Group group = new Group();
		group.setName(name);
		group.setVisible(false);
		for(JsonValue entry : mapData.get("actors")) {
			if(entry.getString("name").equals(name)) {
				for(JsonValue child : entry.get("actors")) {
					group.addActor(loadActor(child));
				}
			}
		}
		parent.addActor(group);
		return group;
	}
	
	/**
	 * Clouds, enemies and bombs get a dynamic body with a sensor the size of their image, so
	 * BombContactListener sees them meet.
	 */
	private static GameActor loadActor(JsonValue entry) {
		GameActor actor = new GameActor(entry.getString("name"), entry.getFloat("x"), entry.getFloat("y"), 
			regions.get(entry.getString("image")));
		actor.addListener(GameApp.inputListener);
		if(actor.getName().equals("cloud") || actor.getName().equals("enemy") || actor.getName().equals("bomb")) {
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyType.DynamicBody;
			bodyDef.position.set((actor.getX() + actor.getWidth() / 2) / 32, (actor.getY() + actor.getHeight() / 2) / 32);
			actor.body = GameApp.world.createBody(bodyDef);
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(actor.getWidth() / 64, actor.getHeight() / 64);
			actor.body.createFixture(shape, 1).setSensor(true);
			shape.dispose();
			actor.body.setUserData(actor);
		}
		return actor;
	}
}
