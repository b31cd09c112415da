/*
 * Runs a tilt-driven viewer in which the player picks a body part from a thumbnail grid and then
 * pans its image across a fixed 480 by 800 stage by tilting the device. create loads five saved
 * settings, builds the menu, options, help and thumbnail screens on one Stage, and wires a
 * back-key handler. Screen changes are 0.75 second Sine tweens, and the shared scanningStage field
 * records where the flow stands, often set only in a tween's completion callback. render advances
 * tweens, fades the part in during HEATING, moves it during SCANNING and keeps an ad close button
 * over the full-screen ad reported by the IReqHandler. Back steps from SCANNING to THUMBS to
 * MAINMENU and exits from MAINMENU.
 */
package eu.dorlezo.bodyscannerxray;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class XRayScanner implements ApplicationListener {
	private static final int BUTTON_PAD = 10;
	private static final int BUTTON_WIDTH = 150;
	private static final int SCREEN_WIDTH = 480;
	private static final int SCREEN_HEIGHT = 800;

	/**
	 * Chooses what the back key does and whether render fades or moves the part. SLIDE_IN and
	 * SLIDE_OUT are set at once and replaced by a tween callback, so back presses during those
	 * slides do nothing.
	 */
	ScanningStage scanningStage = ScanningStage.MAINMENU;
	private BaseActor themeObject;
	float initialZ = 150;
	private Texture texture;
	private OrthographicCamera camera;
	private Texture helpTexture;
	private Texture themeTexture;
	private Texture closeTexture;

	/**
	 * Public. render places it over the ad each frame and shows it only while the ad is displayed.
	 */
	public CloseAdsActor closeActor;

	private BaseActor helpObject;
	private TextButton helpBack;
	private Table table, optionsTable;
	private Table tableIcons;
	private Stage stage;
	private Skin skin;
	private SpriteBatch batch;
	private InputProcessor existing;
	private TweenManager tweenManager;
	/**
	 * Degrees subtracted from device roll. iconSelected sets it to -90 for the head, torso and two
	 * full-head images, and to 0 for hands and feet.
	 */
	private int rollOffset = 0;
	/**
	 * Non-null from icon selection until the back key leaves SCANNING. texture holds this part's
	 * image and is disposed at that same point.
	 */
	private ScannedObiectActor scannedObject;

	private Slider xsensitivity;

	private Slider ysensitivity;

	private Slider yspeed;

	private Slider zoom;

	/**
	 * All settings are 1 until create replaces them from preferences. Each slider writes its value
	 * back here, and the Ok button or the back key persists them.
	 */
	private float xSpeedValue=1;
	private float ySpeedValue=1;
	private float xSensitivityValue=1;
	private float ySensitivityValue=1;
	private float zoomValue=1;

	/**
	 * Platform bridge for ads, called from render every frame and from the input handlers. Only ad
	 * index 0 is queried.
	 */
	public IReqHandler ExternalHandler;

	/**
	 * Only stores the handler. Everything that needs Gdx waits for create, which the backend calls
	 * once its context is ready.
	 */
	public XRayScanner(IReqHandler irh) {
		ExternalHandler = irh;
	}

	@Override
	public void create() {
		// The current field values serve as defaults, so a first run gets 1 for every setting. The
		// Ok button and the back key write the same preference name and five keys.
		Preferences prefs = Gdx.app.getPreferences("cray-afp-preferences");
		
		xSpeedValue=prefs.getFloat("xSpeedValue",xSpeedValue);
		ySpeedValue=prefs.getFloat("ySpeedValue",ySpeedValue);
		xSensitivityValue=prefs.getFloat("xSensitivityValue",xSensitivityValue);
		ySensitivityValue=prefs.getFloat("ySensitivityValue",ySensitivityValue);
		zoomValue =prefs.getFloat("zoomValue",zoomValue);
				
		tweenManager = new TweenManager();
		// The tween engine picks an accessor by the target's class, then its superclasses.
		// Buttons, images and BaseActor therefore go through BaseActorAccessor, while tables go
		// through TableAccessor. Table tweens pass BaseActorAccessor constants, so both accessors
		// must read those type codes the same way.
		Tween.registerAccessor(Actor.class, new BaseActorAccessor());
		Tween.registerAccessor(Table.class, new TableAccessor());

		batch = new SpriteBatch();
		// StretchViewport fixes stage units at 480 by 800 whatever the screen, which is why every
		// position and tween target below is built from SCREEN_WIDTH and SCREEN_HEIGHT.
		stage = new Stage(new StretchViewport(SCREEN_WIDTH, SCREEN_HEIGHT));
		existing = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(stage);

		camera = new OrthographicCamera(SCREEN_WIDTH, SCREEN_HEIGHT);

		// Must follow stage creation, since it adds every screen's actors to stage.
		createTheMainMenu();

		// Without catching back, the platform would handle the key itself and keyDown would never
		// see it.
		Gdx.input.setCatchBackKey(true);

		InputAdapter backProcessor = new InputAdapter() {

			// Converts the touch into stage units before hit-testing the close button. It returns
			// false, so the tap is never reported as handled.
			public boolean touchUp(int x, int y, int pointer, int button) {
				Vector2 vec = new Vector2(x, y);
				vec = stage.screenToStageCoordinates(vec);
				if (closeActor.hit(vec.x, vec.y, true) != null) {
					closeActor.setVisible(false);
					ExternalHandler.showFullAd(false);
				}
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				// Back in a menu state reverses the slide that entered it and returns true. In
				// SLIDE_IN, SLIDE_OUT and HEATING no branch matches, so the key is swallowed with
				// no effect. On the main menu the app exits.
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {

					if (scanningStage != ScanningStage.MAINMENU) {
						if (scanningStage == ScanningStage.HELP) {
							Tween.to(table, BaseActorAccessor.POSITION_Y, .75f).target(0).ease(Sine.INOUT)
									.start(tweenManager);
							Tween.to(helpObject, BaseActorAccessor.POSITION_Y, .75f).target(SCREEN_HEIGHT)
									.ease(Sine.INOUT).start(tweenManager);
							// Only this last tween carries the callback. All three last 0.75
							// seconds, so MAINMENU is set when they all finish.
							Tween.to(helpBack, BaseActorAccessor.POSITION_Y, .75f)
									.target(SCREEN_HEIGHT+100)
									.ease(Sine.INOUT)
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(
												int type,
												BaseTween<?> source) {
											scanningStage = ScanningStage.MAINMENU;
										}
									}).start(tweenManager);
						}
						if (scanningStage == ScanningStage.OPTIONS) {
							// Saved here as well as by the Ok button, so leaving options with back
							// keeps slider changes.
							Preferences prefs = Gdx.app.getPreferences("cray-afp-preferences");
							prefs.putFloat("xSpeedValue",xSpeedValue);
							prefs.putFloat("ySpeedValue",ySpeedValue);
							prefs.putFloat("xSensitivityValue",xSensitivityValue);
							prefs.putFloat("ySensitivityValue",ySensitivityValue);
							prefs.putFloat("zoomValue",zoomValue);
							prefs.flush();

							// Relative target: after options opened, table sits at y 800, so this
							// returns it to 0.
							Tween.to(table, BaseActorAccessor.POSITION_Y, .75f)
									.target(table.getY() - SCREEN_HEIGHT)
									.ease(Sine.INOUT).start(tweenManager);
							Tween.to(optionsTable, BaseActorAccessor.POSITION_Y, .75f)
									.target(-SCREEN_HEIGHT)
									.ease(Sine.INOUT)
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(
												int type,
												BaseTween<?> source) {
											scanningStage = ScanningStage.MAINMENU;
										};
									}).start(tweenManager);
						}
						// After a completed selection, table sits at x -960, themeObject at -480
						// and tableIcons at -480. Adding SCREEN_WIDTH to each restores the grid
						// screen: table at -480, theme at 0, icons at 0.
						if (scanningStage == ScanningStage.SCANNING) {
							// The part and its texture are released before the slide, so texture
							// must not be drawn again until addActors loads a new one.
							scannedObject.setVisible(false);
							scannedObject.remove();
							texture.dispose();
							scannedObject = null;
							Tween.to(table, BaseActorAccessor.POSITION_X, .75f)
									.target(table.getX() + SCREEN_WIDTH)
									.ease(Sine.INOUT).start(tweenManager);
							Tween.to(themeObject, BaseActorAccessor.POSITION_X, .75f)
									.target(themeObject.getX() + SCREEN_WIDTH)
									.ease(Sine.INOUT).start(tweenManager);
							Tween.to(tableIcons, BaseActorAccessor.POSITION_X, .75f)
									.target(tableIcons.getX() + SCREEN_WIDTH)
									.ease(Sine.INOUT)
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(
												int type,
												BaseTween<?> source) {
											scanningStage = ScanningStage.THUMBS;
										}
									}).start(tweenManager);
							// Set before the THUMBS check below, so that branch does not also run
							// in this same press. It also makes further back presses do nothing
							// until the callback sets THUMBS.
							scanningStage = ScanningStage.SLIDE_OUT;
							ExternalHandler.showFullAd(true);
						}
						// From the grid, table goes from -480 back to 0 and tableIcons from 0 out
						// to 480, the layout create started with.
						if (scanningStage == ScanningStage.THUMBS) {
							Tween.to(table, BaseActorAccessor.POSITION_X, .75f)
									.target(table.getX() + SCREEN_WIDTH)
									.ease(Sine.INOUT).start(tweenManager);
							Tween.to(tableIcons, BaseActorAccessor.POSITION_X, .75f)
									.target(tableIcons.getX() + SCREEN_WIDTH)
									.ease(Sine.INOUT)
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(
												int type,
												BaseTween<?> source) {
											scanningStage = ScanningStage.MAINMENU;
										}
									}).start(tweenManager);
						}
						return true;
					} else {
						Gdx.app.exit();
					}

				}
				return false;
			}
		};

		// Stage comes first, so widget listeners see input before backProcessor. The multiplexer
		// replaces the stage-only processor set above.
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);

		Gdx.input.setInputProcessor(multiplexer);

		closeTexture = new Texture(Gdx.files.internal("data/close.png"));
		Sprite close = new Sprite(closeTexture);
		// Added last, so it draws above every other actor. render decides its visibility each
		// frame.
		closeActor = new CloseAdsActor(10f, 10f, close, "closebig");
		closeActor.setVisible(false);

		
		stage.addActor(closeActor);
	}

	private void createTheMainMenu() {
		// Builds the skin first because the main menu, thumbnail buttons and option widgets all
		// take it.
		TextureAtlas atlas = new TextureAtlas(
				Gdx.files.internal("data/uiskin.atlas"));
		skin = new Skin(Gdx.files.internal("data/uiskin.json"), atlas);

		themeTexture = new Texture(Gdx.files.internal("data/metal.png"));
		Sprite ts = new Sprite(themeTexture);
		// Added before the tables, so the stage draws it behind them. It slides sideways with the
		// thumbnail screen during selection and back.
		themeObject = new BaseActor(0, 0, ts, "theme");
		stage.addActor(themeObject);

		// The options button is returned so its listener can be attached once optionsTable exists.
		TextButton optionsButton = createTheMainMenu(skin);

		tableIcons = new Table();
		tableIcons.setFillParent(true);

		stage.addActor(tableIcons);
		// Starts one screen width to the right, out of view, until the Scan button slides it to 0.
		tableIcons.setX(SCREEN_WIDTH);
		Image bodyicon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/torso.png")));
		Image headicon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/head.png")));

		ImageButton bodyIconButton = new ImageButton(skin);
		bodyIconButton.add(bodyicon);

		ImageButton headiconButton = new ImageButton(skin);
		headiconButton.add(headicon);

		Image leftHandIcon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/hand.png")));
		// Both hands share one image: the right icon is the same picture mirrored horizontally.
		// The feet below do the same.
		TextureRegion rightHandRegion = new TextureRegion(new Texture(
				Gdx.files.internal("data/parts/mini/hand.png")));
		rightHandRegion.flip(true, false);
		Image rightHandIcon = new Image(rightHandRegion);
		ImageButton leftHandIconButton = new ImageButton(skin);
		leftHandIconButton.add(leftHandIcon);
		ImageButton rightHandIconButton = new ImageButton(skin);
		rightHandIconButton.add(rightHandIcon);

		Image leftFootIcon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/leftfeet.png")));
		TextureRegion rightFootRegion = new TextureRegion(new Texture(
				Gdx.files.internal("data/parts/mini/leftfeet.png")));
		rightFootRegion.flip(true, false);
		Image rightFeetIcon = new Image(rightFootRegion);
		ImageButton leftFootIconButton = new ImageButton(skin);
		leftFootIconButton.add(leftFootIcon);
		ImageButton rightFeetIconButton = new ImageButton(skin);
		rightFeetIconButton.add(rightFeetIcon);

		Image alienIcon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/alienhead.png")));
		Image terminatorIcon = new Image(new Texture(
				Gdx.files.internal("data/parts/mini/terminator.png")));

		ImageButton alienIconButton = new ImageButton(skin);
		alienIconButton.add(alienIcon);
		ImageButton terminatoriconButton = new ImageButton(skin);
		terminatoriconButton.add(terminatorIcon);

		// Two columns, four rows: full heads, feet, torso and head, then hands.
		tableIcons.add(alienIconButton);
		tableIcons.add(terminatoriconButton);
		tableIcons.row();
		tableIcons.add(leftFootIconButton);
		tableIcons.add(rightFeetIconButton);
		tableIcons.row();
		tableIcons.add(bodyIconButton);
		tableIcons.add(headiconButton);
		tableIcons.row();
		tableIcons.add(leftHandIconButton);
		tableIcons.add(rightHandIconButton);

		tableIcons.row();

		// Each button passes a part name. addActors turns it into a file path and iconSelected
		// uses it to pick rollOffset.
		alienIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("alienhead");
			}
		});

		terminatoriconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("terminator");
			}
		});

		bodyIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("torso");
			}
		});

		headiconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("head");
			}
		});

		leftHandIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("lefthand");
			}
		});

		rightHandIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("righthand");
			}
		});

		leftFootIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("leftfeet");
			}
		});
		rightFeetIconButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				iconSelected("rightfeet");
			}
		});

		// Options Table
		optionsTable = new Table();
		stage.addActor(optionsTable);
		// 380 wide and 50 in from the left, so it is centred. It waits a full screen height below
		// the stage until the options button raises it.
		optionsTable.setSize(SCREEN_WIDTH - 100, SCREEN_HEIGHT);
		optionsTable.setY(-SCREEN_HEIGHT);
		optionsTable.setX(50);

		Label xspeedLabel = new Label("X speed", skin);

		// Speed sliders run from 0.1 to 2.5 in steps of 0.1, and sensitivity sliders from 0.5 to
		// 15 in steps of 0.25. Each starts at the value loaded in create.
		final Slider xspeed = new Slider(0.1F, 2.5F, 0.1F, false, skin);
		xspeed.setValue(xSpeedValue);
		// A plain EventListener runs for every event the slider gets, rereading the value each
		// time. It returns false, so the event is not marked handled.
		xspeed.addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				xSpeedValue = xspeed.getValue();
				return false;
			}
		});

		optionsTable.add(xspeedLabel).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(xspeed).left().expandX().fill();
		optionsTable.row().padBottom(1);
		// A blank label row separates each setting from the next.
		optionsTable.add(new Label(" ", skin));
		optionsTable.row().padBottom(1);

		Label yspeedLabel = new Label("Y speed", skin);
		yspeed = new Slider(0.1F, 2.5F, 0.1F,
				false, skin);
		yspeed.setValue(ySpeedValue);
		yspeed.addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				ySpeedValue = yspeed.getValue();
				return false;
			}
		});

		optionsTable.add(yspeedLabel).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(yspeed).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(new Label(" ", skin));
		optionsTable.row().padBottom(1);

		Label xsensitivityLabel = new Label("X sensitivity", skin);
		xsensitivity = new Slider(0.5F, 15.0F, 0.25F, false, skin);
		xsensitivity.setValue(xSensitivityValue);
		xsensitivity.addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				xSensitivityValue = xsensitivity.getValue();
				return false;
			}
		});

		optionsTable.add(xsensitivityLabel).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(xsensitivity).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(new Label(" ", skin));
		optionsTable.row().padBottom(1);

		Label ysensitivityLabel = new Label("Y sensitivity", skin);
		ysensitivity = new Slider(0.5F, 15.0F, 0.25F, false, skin);
		ysensitivity.setValue(ySensitivityValue);
		ysensitivity.addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				ySensitivityValue = ysensitivity.getValue();
				return false;
			}
		});

		optionsTable.add(ysensitivityLabel).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(ysensitivity).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(new Label(" ", skin));
		optionsTable.row().padBottom(1);

		Label zoomLabel = new Label("Zoom", skin);
		// Zoom runs from 0.5 to 5. It scales the part when addActors creates it and widens the pan
		// limits in handleRollAndPitch.
		zoom = new Slider(0.5F, 5.0F, 0.1F, false, skin);
		zoom.setValue(zoomValue);
		zoom.addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				zoomValue = zoom.getValue();
				return false;
			}
		});
		optionsTable.add(zoomLabel).left().expandX().fill();
		optionsTable.row().padBottom(1);
		optionsTable.add(zoom).left().expandX().fill();
		optionsTable.row().padBottom(1);

		optionsTable.add(new Label(" ", skin));
		optionsTable.row().padBottom(1);

		optionsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The menu moves up off screen while the options rise from -SCREEN_HEIGHT to 0.
				Tween.to(table, BaseActorAccessor.POSITION_Y, .75f).target(SCREEN_HEIGHT)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(optionsTable, BaseActorAccessor.POSITION_Y, .75f).target(0)
						.ease(Sine.INOUT)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scanningStage = ScanningStage.OPTIONS;
							}
						}).start(tweenManager);
			}
		});

		// Ok saves the five settings and slides the options down to -800, while the menu drops
		// from 800 back to 0.
		final TextButton optionsBack = new TextButton("Ok", skin);
		optionsTable.add(optionsBack).pad(BUTTON_PAD).width(BUTTON_WIDTH)
				.space(BUTTON_PAD);
		optionsTable.row();

		optionsBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Preferences prefs = Gdx.app.getPreferences("cray-afp-preferences");
				prefs.putFloat("xSpeedValue",xSpeedValue);
				prefs.putFloat("ySpeedValue",ySpeedValue);
				prefs.putFloat("xSensitivityValue",xSensitivityValue);
				prefs.putFloat("ySensitivityValue",ySensitivityValue);
				prefs.putFloat("zoomValue",zoomValue);
				prefs.flush();

				Tween.to(table, BaseActorAccessor.POSITION_Y, .75f)
						.target(table.getY() - SCREEN_HEIGHT)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(optionsTable, BaseActorAccessor.POSITION_Y, .75f)
						.target(-SCREEN_HEIGHT)
						.ease(Sine.INOUT)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scanningStage = ScanningStage.MAINMENU;
							}
						}).start(tweenManager);

			}

		});

	}

	/**
	 * Fills the centred main table with Scan, Options, Help and Exit, each 150 wide with 10
	 * padding. It also builds the help image and its button above the stage, out of view.
	 */
	private TextButton createTheMainMenu(Skin skin) {
		table = new Table();
		table.setFillParent(true);
		stage.addActor(table);

		final TextButton startButton = new TextButton("Scan", skin);
		table.add(startButton).pad(BUTTON_PAD).width(BUTTON_WIDTH)
				.space(BUTTON_PAD).pad(BUTTON_PAD);
		table.row();
		final TextButton optionsButton = new TextButton("Options", skin);
		table.add(optionsButton).pad(BUTTON_PAD).width(BUTTON_WIDTH)
				.space(BUTTON_PAD);
		table.row();
		final TextButton helpButton = new TextButton("Help", skin);
		table.add(helpButton).pad(BUTTON_PAD).width(BUTTON_WIDTH)
				.space(BUTTON_PAD);
		table.row();
		helpTexture = new Texture(Gdx.files.internal("data/help.png"));
		Sprite helpSprite = new Sprite(helpTexture);
		helpObject = new BaseActor(0, 0, helpSprite, "help");
		// Help starts one screen height above the stage and its button at 900. The Help button
		// brings them to 0 and 100 while the menu drops to -800.
		helpObject.setY(SCREEN_HEIGHT);
		stage.addActor(helpObject);

		helpBack = new TextButton("Ok, I got it", skin);
		helpBack.setPosition(10, SCREEN_HEIGHT+100);

		final TextButton exitButton = new TextButton("Exit", skin);
		table.add(exitButton).pad(BUTTON_PAD).width(BUTTON_WIDTH)
				.space(BUTTON_PAD);
		table.row();

		helpButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Tween.to(table, BaseActorAccessor.POSITION_Y, .75f).target(-SCREEN_HEIGHT)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(helpObject, BaseActorAccessor.POSITION_Y, .75f).target(0)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(helpBack, BaseActorAccessor.POSITION_Y, .75f).target(SCREEN_HEIGHT-700)
						.ease(Sine.INOUT)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scanningStage = ScanningStage.HELP;
							}
						}).start(tweenManager);
			}
		});
		// Added after helpObject, so the button draws on top of the help image.
		stage.addActor(helpBack);

		helpBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Tween.to(table, BaseActorAccessor.POSITION_Y, .75f).target(0).ease(Sine.INOUT)
						.start(tweenManager);
				Tween.to(helpObject, BaseActorAccessor.POSITION_Y, .75f).target(SCREEN_HEIGHT)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(helpBack, BaseActorAccessor.POSITION_Y, .75f).target(SCREEN_HEIGHT+100)
						.ease(Sine.INOUT)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scanningStage = ScanningStage.MAINMENU;
							}
						}).start(tweenManager);
			}
		});

		exitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.exit();
			}
		});

		startButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Slides the menu off to the left and brings the thumbnail grid in from
				// SCREEN_WIDTH.
				Tween.to(table, BaseActorAccessor.POSITION_X, .75f).target(-SCREEN_WIDTH)
						.ease(Sine.INOUT).start(tweenManager);
				Tween.to(tableIcons, BaseActorAccessor.POSITION_X, .75f).target(0)
						.ease(Sine.INOUT).start(tweenManager);
				// THUMBS is set immediately here, while the other screens wait for their tween's
				// callback.
				scanningStage = ScanningStage.THUMBS;
			}
		});

		exitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
			}
		});

		return optionsButton;
	}

	/**
	 * Creates the part first, then slides table, theme and thumbnails one screen to the left, with
	 * targets relative to their current x. For example, the grid goes from 0 to -480 and table
	 * from -480 to -960.
	 */
	private void iconSelected(String name) {
		addActors(name);

		Tween.to(table, BaseActorAccessor.POSITION_X, .75f).target(table.getX() - SCREEN_WIDTH)
				.ease(Sine.INOUT).start(tweenManager);
		Tween.to(themeObject, BaseActorAccessor.POSITION_X, .75f)
				.target(themeObject.getX() - SCREEN_WIDTH)
				.ease(Sine.INOUT).start(tweenManager);
		Tween.to(tableIcons, BaseActorAccessor.POSITION_X, .75f)
				.target(tableIcons.getX() - SCREEN_WIDTH).ease(Sine.INOUT)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						scanningStage = ScanningStage.HEATING;
					}
				}).start(tweenManager);
		// Until the callback moves to HEATING, where render fades the part in, this state makes
		// back a no-op.
		scanningStage = ScanningStage.SLIDE_IN;
		if (name.contains("head") || name.contains("skull")
				|| name.contains("torso") || name.contains("terminator") || name.contains("alienhead")) {
			rollOffset = -90;
		} else {
			rollOffset = 0;
		}
	}

	/**
	 * Maps the name to a file in data/parts. Names containing hand load hand.png, names containing
	 * feet load leftfeet.png, and the rest load their own name, so alienhead loads alienhead.png.
	 * The new texture replaces the texture field.
	 */
	private void addActors(String name) {
		Gdx.app.log("addActors", name);
		if (name.contains("feet") || name.contains("hand")) {
			if (name.contains("hand")) {
				texture = new Texture(Gdx.files.internal("data/parts/"
						+ "hand" + ".png"));
			}
			if (name.contains("feet")) {
				texture = new Texture(Gdx.files.internal("data/parts/"
						+ "leftfeet" + ".png"));
			}
		} else {
			texture = new Texture(Gdx.files.internal("data/parts/"
					+ name + ".png"));
		}

		Sprite s = new Sprite(texture);
		s.setOrigin(s.getWidth() / 2, s.getHeight() / 2);

		// Right hands and feet reuse the left image, flipped on the sprite's y axis.
		if (name.contains("right")) {
			s.flip(false, true);
		}

		scannedObject = new ScannedObiectActor(240f, 400f, s, "Hilt");
		scannedObject.setScale(zoomValue);
		scannedObject.setOrigin(s.getWidth() / 2, s.getHeight() / 2);
		// Shifted by half the sprite's size from its constructor position, so a 200 by 300 sprite
		// moves 100 left and 150 down. Scaling by zoomValue then happens about the sprite's
		// centre.
		scannedObject.setX(scannedObject.getX() - s.getWidth() / 2);
		scannedObject.setY(scannedObject.getY() - s.getHeight() / 2);
		stage.addActor(scannedObject);

	}

	/**
	 * @see ApplicationListener#dispose()
	 */
	@Override
	public void dispose() {
		// Frees what create and the menu builders made: the stage first, then the skin, batch and
		// the three single textures.
		stage.dispose();
		// Also disposes the atlas and the font.
		skin.dispose();
		batch.dispose();
		themeTexture.dispose();
		helpTexture.dispose();
		closeTexture.dispose();
		// Each thumbnail button holds its icon last.
		for (Actor button : tableIcons.getChildren()) {
			((TextureRegionDrawable) ((Image) ((ImageButton) button).getChildren().peek())
					.getDrawable()).getRegion().getTexture().dispose();
		}
		// texture holds a live part only while scannedObject is set. The back key disposes one and
		// clears the other together.
		if (scannedObject != null) {
			texture.dispose();
		}
	}

	/**
	 * Tweens update first, so callbacks set scanningStage before the rest of the frame. The part
	 * is then moved, the screen cleared, the fade stepped and the stage drawn, and last the close
	 * button is placed.
	 */
	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();

		tweenManager.update(delta);

		// Requests the banner ad on every frame, whatever the screen.
		ExternalHandler.showAd(true);

		handleRollAndPitch();

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// HEATING ends only when alpha equals exactly 1, so increaseAlpha must land on 1 for
		// scanning to begin.
		if (scanningStage == ScanningStage.HEATING) {
			if (scannedObject != null) {
				scannedObject.increaseAlpha();
			}
			if (scannedObject.alpha == 1) {
				scanningStage = ScanningStage.SCANNING;
			}
		}
		stage.act();
		stage.draw();
        // The ad's position comes in screen pixels and is converted to stage units. Its y is then
        // mirrored within the 800-unit stage height.
        boolean isdisplayed= ExternalHandler.isAdDisplayed(0);
        if (isdisplayed) {
            int posx=    ExternalHandler.getAdX(0);
            int posy=ExternalHandler.getAdY(0)	;
            Vector2 vec = new Vector2(posx, posy);
			vec = stage.screenToStageCoordinates(vec);

			closeActor.setX(vec.x);
			closeActor.setY(SCREEN_HEIGHT-vec.y);
		}
		// Shown only while the full ad is, so it goes with the ad however the close tap and the
		// ad's hiding on the UI thread fall between frames.
		closeActor.setVisible(isdisplayed);
	}

	/**
	 * Runs only while SCANNING and pans the part by device tilt once per frame, without delta
	 * time, so the speed follows the frame rate. xsz and ysz are the extra half size from zoom. A
	 * 400-wide part at zoom 1.5 gives (600 - 400) / 2 = 100, so x is clamped between -640 and 100.
	 */
	private void handleRollAndPitch() {
		if (scanningStage == ScanningStage.SCANNING) {
			float ysz = scannedObject.getHeight() * zoomValue - scannedObject.getHeight();
			float xsz = scannedObject.getWidth() * zoomValue - scannedObject.getWidth();
			ysz /= 2;
			xsz /= 2;
			float pitch, roll;

			pitch = Gdx.input.getPitch();
			// Subtracting rollOffset re-centres roll, so a part chosen with a -90 offset
			// reads zero roll when the device is tilted 90 degrees.
			roll = Gdx.input.getRoll() - rollOffset;

			// Tilt within the sensitivity value is ignored. Beyond it, a roll of 10 with speed 2
			// moves the part 20 units left per frame. Limits apply only on frames where that axis
			// moves.
			if (Math.abs(roll) > xSensitivityValue) {
				roll *= xSpeedValue;
				scannedObject.setX(scannedObject.getX() - roll);
				if (scannedObject.getX() > 0f + xsz) {
					scannedObject.setX(0f + xsz);
				}
				if (scannedObject.getX() < -540f - xsz) {
					scannedObject.setX(-540f - xsz);
				}
			}

			if (Math.abs(pitch) > ySensitivityValue) {
				pitch *= ySpeedValue;
				scannedObject.setY(scannedObject.getY() - pitch);
				// Clamps y to the range -220 - ysz up to ysz.
				if (scannedObject.getY() > 0f + ysz) {
					scannedObject.setY(0f + ysz);
				}
				if (scannedObject.getY() < -220f - ysz) {
					scannedObject.setY(-220f - ysz);
				}
			}
			// Logs on every scanning frame.
			Gdx.app.log("position",
					"width=" + Float.toString(xsz) 
					+ "x=" + Float.toString(scannedObject.getX())
					+ " , y=" + Float.toString(scannedObject.getY()));
			
		}

	}


	/**
	 * Reads a w by h block of the current framebuffer, starting at x,y, into a new RGBA8888
	 * Pixmap. The caller owns the pixmap and must dispose it.
	 */
	public Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
		// Pack alignment 1 keeps rows tight, so each row is exactly w * 4 bytes, as the row copy
		// below expects.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

		final Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		final ByteBuffer pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE,
				pixels);

		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		// GL returns rows bottom first. With flipY, row i of lines takes source row h - i - 1, so
		// for h = 3 rows 2, 1, 0 become 0, 1, 2, and lines is then written back over the pixmap.
		if (flipY) {
			final int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine,
						numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
			return pixmap;
		}

		((Buffer) pixels).clear();
		pixels.get(lines);
		return pixmap;
	}

	/**
	 * @see ApplicationListener#resize(int, int)
	 */
	@Override
	public void resize(int width, int height) {

	}

	/**
	 * @see ApplicationListener#pause()
	 */
	@Override
	public void pause() {
	}

	/**
	 * @see ApplicationListener#resume()
	 */
	@Override
	public void resume() {

	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	public enum Mode {
		normal, prepare, preview, takePicture, waitForPictureReady
	}
}
