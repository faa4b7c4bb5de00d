/*
 * Runs a scrolling libGDX game with a "main" menu screen and a "game" screen, sharing one Box2D
 * world and one scene2d stage. create() loads every asset synchronously, builds the world, stage
 * and viewport, and then calls loadScreen("main"). loadScreen() tears down the current screen
 * through reset(), then builds actors from the screen's JSON map. render() steps physics and
 * actors on each frame, keeps on-screen widgets fixed while the stage root scrolls, and finally
 * destroys any queued bodies and joints once the world is unlocked. Physics uses 32 stage units
 * per Box2D meter throughout.
 */
package com.renriza;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public final class GameApp extends ApplicationAdapter { 
	
	private String mapColor;
	private float mapWidth;
	private float mapHeight;
	private static float scaleFactor; //Viewport scale relative to 1920x1440.
	static AssetManager assets;
	static Stage stage;
	static World world;	
	static InputListener inputListener;
	private Vector2 stageCorner;
	
	Animation<TextureRegion> explodeAnimation;
	Array<GameActor> bombs;
	Array<GameActor> guns;
	Array<GameActor> fires;
	Array<GameActor> controls; //Control buttons
	
	Preferences preferences;
	private Array<GameActor> clouds;
	private Array enemyRegions;
	boolean paused;
	private GameActor readyText;
	GameActor soundButton;
	int score;
	private JsonValue mapData; //JSON data file parsed into JSON objects.
	private Array<ParticleEffect> particleEffects;
	boolean signedIn;
	private GameActor signButton;
	Group pauseGroup;
	
	private static Array<Body> bodiesToDestroy; //keep bodies to destroy in this array.
	private static Array<Joint> jointsToDestroy; //keep joints to destroy in this array.
	
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Viewport viewport;
	GameActor scoreText;
	/**
	 * Seconds left on the round; the progress line width scales with it, so 10 is full.
	 */
	int timeLeft;
	/**
	 * Raised by render() in steps of 0.001 up to 0.2, fading the music in from silence.
	 */
	float musicVolume = 0.0f;
	/**
	 * Cleared by pause() and set again by resume(); while false, neither playMusic() nor the
	 * fade-in in render() touches the music.
	 */
	boolean musicActive = true;
	GameActor progressBg;
	GameActor progressLine;
	GameActor progressOver;
	GameActor pauseButton;
	Group gameOverGroup;
	TextureAtlas numberAtlas;
	
	int screenWidth;
	int screenHeight;
	Music music;
	float countdownDelay;
	String screen = ""; //The current screen the player is on
	GameHost host;
	
	Array<GameActor> enemies;
	
	Timer.Task countdown; //Made in create(): a timer task needs Gdx.app.
	
	public GameApp(GameHost host) {
		this.host = host;
	}
	
	/**
	 * Tears down the current screen. The world's joints and bodies are copied into the destroy
	 * queues, and the render() call below destroys them at its end while the screen is "" (so no
	 * update branch runs). The stage is cleared only after that. The countdown task must already
	 * exist, so this cannot run before create().
	 */
	private void reset() {
		screen = "";
		mapColor = null;
		paused = false;
		score = 0;
		countdown.cancel();
		enemies.clear();
		if(world != null) {
			world.clearForces();
			world.getJoints(jointsToDestroy);
			world.getBodies(bodiesToDestroy);
		}
		
		render();
		stage.clear();
	}
	
	/**
	 * Called each frame on both screens, after the clouds are updated and before the world step.
	 */
	private void updateEnemies() {
		stageCorner = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0));
		
		for(int i = 0; i < enemies.size; ++i) {
			//Move up and down if they can float.
			if(enemies.get(i).floating) {
				// Floating enemies bob by nudging vertical velocity 0.1 m/s per frame until it
				// reaches 2 (or -2), then reversing, so y speed stays within about -2.1 to 2.1.
				if(enemies.get(i).bobbingUp) {
					if(enemies.get(i).body.getLinearVelocity().y < 2) {
						enemies.get(i).body.setLinearVelocity(enemies.get(i).body.getLinearVelocity().x, 
								enemies.get(i).body.getLinearVelocity().y + 0.1f);
					} else {
						enemies.get(i).bobbingUp = false;
					}
				} else {
					if(enemies.get(i).body.getLinearVelocity().y > -2) {
						enemies.get(i).body.setLinearVelocity(enemies.get(i).body.getLinearVelocity().x, 
								enemies.get(i).body.getLinearVelocity().y - 0.1f);
					} else {
						enemies.get(i).bobbingUp = true;
					}
				}
			}
			
			//Respawn enemies whose animation finished or that left the screen.
			if((enemies.get(i).animation != null && enemies.get(i).animation.isAnimationFinished(enemies.get(i).stateTime)) || (
				enemies.get(i).body.getLinearVelocity().x > 0 && 
				enemies.get(i).body.getPosition().x * 32 - enemies.get(i).region.getRegionWidth() / 2 > 
				stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0)).x - stage.getRoot().getX()) || (
				enemies.get(i).body.getLinearVelocity().x < 0 && 
				enemies.get(i).body.getPosition().x * 32 + enemies.get(i).region.getRegionWidth() / 2 < 
				stage.screenToStageCoordinates(new Vector2(0, 0)).x - stage.getRoot().getX())) {
				// Recycles an enemy whose explode animation has ended, or one that has fully
				// crossed the far screen edge in its direction of travel. For example, a
				// right-mover's left edge (center*32 minus half the region width) must pass the
				// screen's right edge in root-relative units.
				respawnEnemy(enemies.get(i));
			}
		}
	}
	
	final void playMusic() {
		if(!preferences.getBoolean("mute", false) && musicActive) {
			music.setVolume(musicVolume);
			music.setLooping(true);
			music.play();
		}
	}
	
	/**
	 * Resets an enemy to a fresh floating state with a random atlas region, placed off screen at a
	 * random side and height. Math.round over 0..size-1 picks each index; with 4 regions it yields
	 * 0 to 3.
	 */
	final void respawnEnemy(GameActor enemy) {
		enemy.animation = null;
		enemy.floating = true;     //Enemy fly up and down.
		enemy.active = true;
		enemy.getActions().clear();
		enemy.setScale(1);
		enemy.region = (TextureRegion)enemyRegions.get((int)Math.round(Math.random() * (enemyRegions.size - 1)));
		
		//Spawn off screen on the left or on the right side.
		if(Math.random() < 0.5) {
			stageCorner = stage.screenToStageCoordinates(new Vector2(0, 0));
			// Screen y 0 maps to the stage top, so yEnd is the highest center y in meters that
			// keeps the whole region below the top edge. Spawn height is then drawn between 21.875
			// m (700 units) and yEnd.
			float yEnd = ((stageCorner.y - enemy.region.getRegionHeight() * 0.5f - stage.getRoot().getY()) / 32);
			// x lies just past the left screen edge, up to 1000 further units out, in
			// root-relative meters; speed is 3 to 8 m/s rightward.
			enemy.body.setTransform(((float)(stageCorner.x - enemy.region.getRegionWidth() * 0.5f - Math.random() * 1000 - stage.getRoot().getX()) / 32), 
					(float)(21.875 + Math.random() * (yEnd - 21.875f)), 0);
			enemy.body.setLinearVelocity((float)(3 + Math.random() * 5), 0);
		} else {
			stageCorner = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0));
			float yEnd = ((stageCorner.y - enemy.region.getRegionHeight() * 0.5f - stage.getRoot().getY()) / 32);
			// Mirror of the left case: beyond the right edge, moving 3 to 8 m/s leftward.
			enemy.body.setTransform(((float)(stageCorner.x + enemy.region.getRegionWidth() * 0.5f + Math.random() * 1000 - stage.getRoot().getX()) / 32), 
					(float)(21.875 + Math.random() * (yEnd - 21.875f)), 0);
			enemy.body.setLinearVelocity((float)(-(3 + Math.random() * 5)), 0);
		}
	}
	
	/**
	 * Always starts with reset(), so actors from the previous screen are gone and their bodies
	 * destroyed before the new map is read from "<screen>.hmp".
	 */
	final void loadScreen(String screen) {
		reset();
		this.screen = screen;
		
		if(screen.equals("main")) {
			mapData = new JsonReader().parse(Gdx.files.internal(screen + ".hmp")); //Read JSON data.
			ActorLoader.loadActors("bg", mapData, stage.getRoot());
			
			//Create clouds.
			clouds = ActorLoader.loadActors("cloud", mapData, stage.getRoot());
			for(int actor = 0; actor < clouds.size; ++actor) {
				// Clouds drift left at 0.1 to 1.0 m/s; render() wraps them back to the right when
				// they leave.
				clouds.get(actor).body.setLinearVelocity((float)(-(0.1f + Math.random() * 0.9f)), 0);
			}
			
			//Create enemies.
			for(int actor = 0; actor < 5; ++actor) {
				enemies.add(ActorLoader.loadActors("enemy", mapData, stage.getRoot()).first());
				// On the menu, enemies fly at once; on the game screen they wait for ReadyAction.
				respawnEnemy(enemies.get(actor));
			}
			
			Array<GameActor> buttons = new Array<GameActor>();
			
			//Start button.
			buttons.add(ActorLoader.loadActors("btnStart", mapData, stage.getRoot()).first());
			
			//Leaderboard button.
			buttons.add(ActorLoader.loadActors("btnLeaders", mapData, stage.getRoot()).first());
			
			//Sound button.
			soundButton = ActorLoader.loadActors("btnSound", mapData, stage.getRoot()).first();
			// While muted the button shows btnSound.png, otherwise btnMute.png.
			soundButton.region = new TextureRegion(assets.get(
				preferences.getBoolean("mute", false) ? "btnSound.png" : "btnMute.png", Texture.class
			));
			buttons.add(soundButton);
			
			//Sign in button.
			signButton = ActorLoader.loadActors("btnSign", mapData, stage.getRoot()).first();
			buttons.add(signButton);
			// Must follow the signButton assignment, since setSignedIn() sets that actor's
			// texture.
			setSignedIn(signedIn);
			
			//Quit button.
			buttons.add(ActorLoader.loadActors("btnQuit", mapData, stage.getRoot()).first());
			
			//Create a pop up effect for buttons.
			Vector2 center = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight()));
			
			for(int button = 0; button < buttons.size; ++button) {
				buttons.get(button).setAlpha(0);
				buttons.get(button).setRotation((float)(Math.random() * 360.0f));
				buttons.get(button).setScale(0.5f);
				// The final moveTo reads getX()/getY() when the action is built, before the
				// instant first moveTo runs, so it returns each button to its map position. Button
				// n waits n*0.15 s; for example, the fourth button (n=3) starts after 0.45 s and
				// animates for 0.3 s.
				buttons.get(button).addAction(sequence(
					moveTo(center.x - buttons.get(button).getWidth() / 2,
						center.y - buttons.get(button).getHeight() / 2),
					delay(button * 0.3f * 0.5f),
					parallel(
						alpha(1, 0.3f),
						rotateTo(0, 0.3f),
						scaleTo(1, 1, 0.3f),
						moveTo(buttons.get(button).getX(), 
							buttons.get(button).getY(), 
							0.3f, Interpolation.swingOut
						)
					)
				));
			}
		} else if(screen.equals("game")) {
			
			//Load the actual game.
			mapData = new JsonReader().parse(Gdx.files.internal(screen + ".hmp")); //Read JSON data.
			ActorLoader.loadActors("bg", mapData, stage.getRoot());
			
			//Create clouds again.
			clouds = ActorLoader.loadActors("cloud", mapData, stage.getRoot());
			for(int actor = 0; actor < clouds.size; ++actor) {
				clouds.get(actor).body.setLinearVelocity((float)(-(0.1f + Math.random() * 0.9f)), 0);
			}
			
			//Keep enemies for later respawn.
			for(int i = 0; i < 5; ++i) {
				enemies.add(ActorLoader.loadActors("enemy", mapData, stage.getRoot()).first());
			}
			
			//Load bomb and guns.
			bombs = ActorLoader.loadActors("bomb", mapData, stage.getRoot());
			
			for(int i = 0; i < bombs.size; ++i) {
				// Bomb i takes particle effect i, so the map's bomb count cannot exceed the four
				// effects made in create(). Bomb i is also paired with guns, fires and controls at
				// index i in render().
				bombs.get(i).particles = particleEffects.get(i);
				bombs.get(i).index = i;
			}
			
			guns = ActorLoader.loadActors("gun", mapData, stage.getRoot());
			ActorLoader.loadActors("soil", mapData, stage.getRoot());
			fires = ActorLoader.loadActors("fire", mapData, stage.getRoot());
			
			scoreText = ActorLoader.loadActors("txtScore", mapData, stage.getRoot()).first();
			scoreText.setAlpha(0);
			
			readyText = ActorLoader.loadActors("txtReady", mapData, stage.getRoot()).first();
			// After 1 s the ready text fades for 0.2 s, and then ReadyAction starts the round.
			readyText.addAction(sequence(delay(1), alpha(0, 0.2f), new ReadyAction(this)));
			
			//Add progress bars.
			progressBg = ActorLoader.loadActors("progressBg", mapData, stage.getRoot()).first();
			progressLine = ActorLoader.loadActors("progressLine", mapData, stage.getRoot()).first();
			progressOver = ActorLoader.loadActors("progressOver", mapData, stage.getRoot()).first();
			progressBg.setAlpha(0);
			progressLine.setAlpha(0);
			progressOver.setAlpha(0);
			
			//Add control buttons.
			controls = ActorLoader.loadActors("control", mapData, stage.getRoot());
			for(int i = 0; i < controls.size; ++i) {
				controls.get(i).index = i;
				controls.get(i).addAction(sequence(
					delay(3),
					alpha(0, 1)
				));
				// Controls stay inactive and fade out after 3 s; ReadyAction and bomb reloads
				// reactivate them.
				controls.get(i).active = false;
			}
			
			pauseButton = ActorLoader.loadActors("btnPause", mapData, stage.getRoot()).first();
			gameOverGroup = ActorLoader.loadGroup("groupGameOver", mapData, stage.getRoot());
			pauseGroup = ActorLoader.loadGroup("groupPause", mapData, stage.getRoot());
			//Sound button.
			soundButton = pauseGroup.findActor("btnSound");
			// Same mute-to-texture mapping as the menu's sound button, here inside the pause
			// group.
			soundButton.region = new TextureRegion(assets.get(preferences.getBoolean("mute", false) ? "btnSound.png" : "btnMute.png", Texture.class));
		}
		
		mapWidth = mapData.getInt("map_width", 0);
		mapHeight = mapData.getInt("map_height", 0);
		mapColor = mapData.getString("map_color", null);
		// An empty root actor holds keyboard focus so inputListener receives key events.
		GameActor root = new GameActor("");
		stage.addActor(root);
		root.addListener(inputListener);
		stage.setKeyboardFocus(root);		
		render();
	}
	
	/**
	 * Needs signButton, which only the main screen loads.
	 */
	public final void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
		signButton.region = new TextureRegion(assets.get(
				signedIn ? "btnSignOut.png" : "btnSignIn.png", Texture.class));
	}
	
	/**
	 * Stores the score only when none is saved or it beats the saved one, and flushes at once.
	 * With 50 saved, 40 returns false and 60 saves and returns true.
	 */
	public final boolean submitScore(int score) {
		boolean changed = false;
		if(!preferences.contains("score") || 
			score > preferences.getInteger("score")) {
			preferences.putInteger("score", score);
			preferences.flush();
			changed = true;
		}
		return changed;
	}
	
	@Override
	public final void create() {
		// Order matters: assets load completely before ActorLoader.load(), and preferences, world
		// and stage must all exist before loadScreen("main") reads them.
		batch = new SpriteBatch();
		inputListener = new GameInputListener(this);
		bodiesToDestroy = new Array<Body>();
		jointsToDestroy = new Array<Joint>();
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		assets = new AssetManager();
		Gdx.input.setCatchBackKey(true);
		enemies = new Array<GameActor>();
		countdown = new CountdownTask(this);
		
		//Load textures
		assets.load("bg.png", Texture.class);
		assets.load("bomb.png", Texture.class);
		assets.load("btnLeaders.png", Texture.class);
		assets.load("btnMute.png", Texture.class);
		assets.load("btnPause.png", Texture.class);
		assets.load("btnQuit.png", Texture.class);
		assets.load("btnRestart.png", Texture.class);
		assets.load("btnSignIn.png", Texture.class);
		assets.load("btnSignOut.png", Texture.class);
		assets.load("btnSound.png", Texture.class);
		assets.load("btnStart.png", Texture.class);
		assets.load("cloud0.png", Texture.class);
		assets.load("cloud1.png", Texture.class);
		assets.load("cloud2.png", Texture.class);
		assets.load("control.png", Texture.class);
		assets.load("disableMask.png", Texture.class);
		assets.load("enemy.atlas", TextureAtlas.class);
		assets.load("explode.atlas", TextureAtlas.class);
		assets.load("gun.png", Texture.class);
		assets.load("number.atlas", TextureAtlas.class);
		assets.load("particle.png", Texture.class);
		assets.load("progressBg.png", Texture.class);
		assets.load("progressLine.png", Texture.class);
		assets.load("progressOver.png", Texture.class);
		assets.load("score.png", Texture.class);
		
		//Load sounds
		assets.load("sndBg.mp3", Music.class);
		assets.load("sndBtn.mp3", Sound.class);
		assets.load("sndExplode.mp3", Sound.class);
		assets.load("sndFire.mp3", Sound.class);
		assets.load("sndGameOver.mp3", Sound.class);
		assets.load("sndTime.mp3", Sound.class);
		
		//Load more textures
		assets.load("soil.png", Texture.class);
		assets.load("txtFire.png", Texture.class);
		assets.load("txtGameOver.png", Texture.class);
		assets.load("txtPaused.png", Texture.class);
		assets.load("txtReady.png", Texture.class);
		assets.load("txtScore.png", Texture.class);		
		// Blocks until every queued asset is loaded, so the assets.get() calls below cannot fail
		// for being unfinished.
		assets.finishLoading();
		
		//Set up loaders
		ActorLoader.load();
		
		//Preference
		preferences = Gdx.app.getPreferences("preferences");
		if(preferences.contains("score")) {
			// Reports any stored best score to the host at startup.
			host.submitScore(preferences.getInteger("score"));
		}
		
		//Create camera and world
		camera = new OrthographicCamera(1920 / 32.0f, 1440 / 32.0f);
		viewport = new FillViewport(1920, 1440);
		// Zero gravity; bodies move only by the velocities the game sets.
		world = new World(new Vector2(0, 0), true);
		world.setContactListener(new BombContactListener(this));
		
		//Create stage.
		stage = new Stage(viewport, batch);
		Gdx.input.setInputProcessor(stage);
		
		//Play the background music.
		music = assets.get("sndBg.mp3", Music.class);
		
		playMusic();
		
		//Load number atlas.
		numberAtlas = assets.get("number.atlas", TextureAtlas.class);
		
		//Load enemies images.
		enemyRegions = assets.get("enemy.atlas", TextureAtlas.class).getRegions();
		
		//Create explosion animation.
		explodeAnimation = new Animation<TextureRegion>(0.04f, assets.get("explode.atlas", TextureAtlas.class).getRegions(), PlayMode.NORMAL);
		
		//Create fire particles.
		particleEffects = new Array<ParticleEffect>();
		for(int i = 0; i < 4; ++i) {
			ParticleEffect particle = new ParticleEffect();
			// Each of the four effects loads from the internal "effect" file, with images resolved
			// from the internal root.
			particle.load(Gdx.files.internal("effect"), Gdx.files.internal(""));
			particleEffects.add(particle);
		}

		loadScreen("main");
	}
	
	@Override
	public final void dispose() {
		// reset() destroys bodies while the world is still alive; the world itself is disposed
		// further down.
		reset();
		batch.dispose();
		stage.dispose();
		assets.clear();
		
		//Dispose loaded particles.
		for(int i = 0; i < particleEffects.size; ++i) {
			particleEffects.get(i).dispose();
		}

		//Dispose the world manually.
		if(world != null) {
			world.dispose();
		}
		host.onDispose();
		System.gc();
	}
	
	@Override
	public final void pause() {
		// Stops music and blocks the fade-in and playMusic() until resume().
		music.pause();
		musicActive = false;
		super.pause();
	}
	
	@Override
	public final void render() {
		//Fade in music.
		if(!preferences.getBoolean("mute", false) && musicActive && musicVolume < 0.2f) {
			musicVolume += 0.001f;
			music.setVolume(musicVolume);
		}
		
		//Set background color.
		if(mapColor != null) {
			// The map's color string is parsed by Color.valueOf on each frame.
			Color color = Color.valueOf(mapColor);
			Gdx.gl.glClearColor(color.r, color.g, color.b, 1);
		}
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(screen.equals("game")) {
			if(!paused) {	
				//Update clouds.
				for(int actor = 0; actor < clouds.size; ++actor) {
					//If the current node is off the screen
					if(clouds.get(actor).body.getPosition().x * 32 < -clouds.get(actor).getWidth() * 0.5f) {
						//Move the actor to end of screen.
						clouds.get(actor).body.setTransform((mapWidth + (clouds.get(actor).getWidth() * 0.5f)) / 32, 
								clouds.get(actor).body.getPosition().y, clouds.get(actor).body.getAngle());
						clouds.get(actor).body.setLinearVelocity((float)(-(0.1f + Math.random() * 0.9f)), 0);
					}
				}
				
				// The score popup rises 5 units and grows 0.01 scale per frame while fading 0.05,
				// so it vanishes 20 frames after being set to alpha 1.
				if(scoreText.getColor().a > 0) {
					scoreText.setY(scoreText.getY() + 5.0f);
					scoreText.setScale(scoreText.getScaleX() + 0.01f);
					scoreText.setAlpha(Math.max(scoreText.getColor().a - 0.05f, 0));
				}				
				
				//Update groups.
				pauseGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());
				gameOverGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());
				
				//Update control.
				stageCorner = stage.screenToStageCoordinates(new Vector2(0, Gdx.graphics.getHeight()));
				for(int c = 0; c < controls.size; ++c) {
					controls.get(c).setY(stageCorner.y - stage.getRoot().getY());
				}
				
				//Update pause button.
				stageCorner = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0));
				// stageCorner here is the top-right corner, so the pause button sits 20 units in
				// from the top and right edges.
				pauseButton.setPosition(stageCorner.x - pauseButton.getWidth() - 20 - stage.getRoot().getX(), 
					stageCorner.y - pauseButton.getHeight() - 20 - stage.getRoot().getY());
				
				//Update bomb.
				for(int i = 0; i < bombs.size; ++i) {
					// A hidden bomb, or one above the top screen edge, is reloaded: stopped, reset
					// and placed at its gun's center. Its fire indicator then fades in and its
					// control is re-enabled.
					if(!bombs.get(i).isVisible() || 
						bombs.get(i).getY() > stageCorner.y) {																		
						bombs.get(i).body.setLinearVelocity(0, 0);
						bombs.get(i).getActions().clear();
						bombs.get(i).setScale(1);
						bombs.get(i).setVisible(true);
						bombs.get(i).active = true;
						bombs.get(i).body.setTransform((guns.get(i).getX() + guns.get(i).getWidth() * 0.5f) / 32, 
								(guns.get(i).getY() + guns.get(i).getHeight() * 0.5f) / 32, 0);
						fires.get(i).getActions().clear();
						fires.get(i).addAction(alpha(1, 0.1f));
						controls.get(i).active = true;
					}
				}
				
				//Update enemies.
				updateEnemies();
				
				// Fixed 1/30 s physics step regardless of frame time; the actor delta is capped at
				// 1/50 s so a long frame cannot jump animations.
				world.step(1 / 30f, 8, 3);
				stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 50f));
				
				//Update progress bars.
				stageCorner = stage.screenToStageCoordinates(new Vector2(0, 0));
				
				progressBg.setPosition(stageCorner.x + 10 - stage.getRoot().getX(), 
					stageCorner.y - progressBg.getHeight() - 10 - stage.getRoot().getY());
				progressOver.setPosition(progressBg.getX(), progressBg.getY());
				progressLine.setPosition(stageCorner.x + 17 - stage.getRoot().getX(), 
					stageCorner.y - progressLine.getHeight() - 17 - stage.getRoot().getY());
				// Origin (0, 0) makes the bar shrink toward its left end; timeLeft 10 is full
				// width, 5 is half.
				progressLine.setOrigin(0, 0);
				progressLine.setScaleX(timeLeft / 10.0f);
				
				//Set stage root location for scrolling.
				stage.getRoot().setX(MathUtils.clamp((1920 - mapWidth) * 0.5f, 
					1920 - mapWidth + viewport.getLeftGutterWidth() / scaleFactor, 
					-viewport.getLeftGutterWidth() / scaleFactor));
				stage.getRoot().setY(MathUtils.clamp(1440 / 24f, 
					1440 - mapHeight + viewport.getTopGutterHeight() / scaleFactor, 
					-viewport.getTopGutterHeight() / scaleFactor));
				// Centers the camera, in meters, on the region the root offset exposes.
				camera.position.set((1920 / 2 - stage.getRoot().getX()) / 32, 
					(1440 / 2 - stage.getRoot().getY()) / 32, 0);
				camera.update();
			}
			
			//Draw stage.
			stage.draw();
			
		} else if(!screen.isEmpty()) {
			
			//Update clouds.
			for(int actor = 0; actor < clouds.size; ++actor) {
				//If the current node is off the screen
				if(clouds.get(actor).body.getPosition().x * 32 < -clouds.get(actor).getWidth() * 0.5f) {
					//Move the actor to end of screen.
					clouds.get(actor).body.setTransform((mapWidth + (clouds.get(actor).getWidth() * 0.5f)) / 32, 
							clouds.get(actor).body.getPosition().y, clouds.get(actor).body.getAngle());
					clouds.get(actor).body.setLinearVelocity((float)(-(0.1f + Math.random() * 0.9f)), 0);
				}
			}
			
			//Update enemies.
			updateEnemies();
			
			world.step(1 / 30f, 8, 3);
			
			//Set stage root location for scrolling.
			stage.getRoot().setPosition((1920 - mapWidth) * 0.5f, (1440 - mapHeight) * 0.5f);
			camera.position.set((1920 / 2 - stage.getRoot().getX()) / 32, (1440 / 2 - stage.getRoot().getY()) / 32, 0);
			camera.update();
			stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/50f));
			stage.draw();
		}
		
		// Box2D forbids destroying while the world is locked inside a step, so queued items wait
		// for an unlocked frame. Joints go first because destroying a body also destroys its
		// joints.
		if(!world.isLocked()) {			
			for(int i = 0; i < jointsToDestroy.size; ++i) {
				world.destroyJoint(jointsToDestroy.get(i));
			}
			
			for(int i = 0; i < bodiesToDestroy.size; ++i) {
				world.destroyBody(bodiesToDestroy.get(i));
			}
			
			jointsToDestroy.clear();
			bodiesToDestroy.clear();
		}
	}
	
	@Override
	public final void resize(int width, int height) {
		super.resize(width, height);
		viewport.update(width, height);
		// FillViewport scales to cover the window, so the larger ratio is used; a 960x720 window
		// gives 0.5.
		scaleFactor = Math.max(viewport.getScreenWidth() / 1920.0f, viewport.getScreenHeight() / 1440.0f);
		// Fullscreen changes leave the stored windowed size as it was.
		if(!Gdx.graphics.isFullscreen()) {
			screenWidth = width;
			screenHeight = height;
		}
	}
	
	@Override
	public final void resume() {
		super.resume();
		musicActive = true;
		// Finishes any asset loading still pending when the app resumes, blocking until it is
		// done.
		if(!assets.update()) {
			assets.finishLoading();
		}
		playMusic();
	}
}
