/*
 * Runs the main tree-decorating screen of a libGDX game. A scrollable strip of category boxes
 * opens a side shelf of items, and items dragged or tapped from that shelf become decorations hung
 * on a tree outline, sprayed as dots, or built from a cropped photo. show() builds every actor and
 * installs one stage-wide listener whose touchDown, touchDragged and touchUp share drag state to
 * turn gestures into decorations. The flags shelfOpening, shelfClosing and shelfOpened gate the
 * buttons and box clicks, and the shelf slide animations set them in order. Locks come from
 * Preferences timestamps checked against a two-hour reward window, with purchase and rewarded-ad
 * windows layered over the stage.
 */
package pl.jalrelix.xmas.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.AnchorPoint;
import pl.jalrelix.xmas.content.AnimatedAnimal;
import pl.jalrelix.xmas.content.Box;
import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.content.Decoration;
import pl.jalrelix.xmas.content.DecorationType;
import pl.jalrelix.xmas.content.Gift;
import pl.jalrelix.xmas.content.Item;
import pl.jalrelix.xmas.content.MaskedDecoration;
import pl.jalrelix.xmas.content.Record;
import pl.jalrelix.xmas.content.ScrollPane2;
import pl.jalrelix.xmas.content.Shelf;
import pl.jalrelix.xmas.content.ToolsButton;
import pl.jalrelix.xmas.extras.Utilities;
import pl.jalrelix.xmas.interfaces.ImagePickerCallback;
import pl.jalrelix.xmas.interfaces.MobileAdsRewardLoadedCallback;
import pl.jalrelix.xmas.interfaces.ParentGateCallback;
import pl.jalrelix.xmas.interfaces.PermissionsCallback;
import pl.jalrelix.xmas.interfaces.PurchaseCallback;
import pl.jalrelix.xmas.ui.AnimatedImage;
import pl.jalrelix.xmas.ui.ImageButton2;

/**
 * Many fields are public, and the screen passes itself into the ImageButton2, AnimatedImage,
 * ToolsButton, Item and Decoration constructors. dispose() removes the actors but keeps the
 * decorations list, so a later show() can re-add it.
 */
public class Decorating implements Screen {
	BitmapFont font = new BitmapFont();
	public Stage stage;
	public Xmas game;

	/**
	 * When true, render outlines the tree polygon in blue and marks the dragged decoration's
	 * anchor with a magenta dot. This happens only while the shelf is open and neither picker is
	 * showing.
	 */
	public boolean DEBUG_MODE = false;
	public TextureAtlas atlas;
	public AnimatedImage lights, window;
	public Image background, shadow, tree, sun, giftInside, hiddenItem, hiddenShadow, fileWarning, btnFree, btnVideo;
	public Texture backgroundTexture, shadowTexture, faceTexture, fontTexture;
	public ImageButton2 menuButton, photoButton, cleanButton, faceButton, 
	rotateButton, leftArrowButton, rightArrowButton, upArrowButton, downArrowButton;

	public ImageButton2 fileChooserExit, clearYes, clearNo, purchaseYes, purchaseNo, purchaseRestore;
	public Image facePickerBorder, fileChooserBorder, fileChooserTitle, fileChooserImageIcon, fileChooserDirectoryIcon;
	public ImageButton2 facePickerExit, facePickerApply, facePickerBack, facePickerPlus, facePickerMinus, facePickerRotateLeft, facePickerRotateRight;
	public Table files, filesContainer, faceContainer, faceTable, boxesTable, itemsTable;
	public ScrollPane filesScroll, faceScroll, itemsScroll;
	public Window fileChooser, clearWindow, purchaseWindow, facePicker, giftWindow;
	public Group topPanel, clearGroup, purchaseGroup, facePickerGroup, facePickerOverlay, decorationsGroup, animalsGroup, buttonsGroup, shelfGroup, giftGroup;
	public Image faceImage;
	public Sound openShelfSound, stars, presentOpen, fanfares;
	public Sound[] animalSounds;
	public Music spraySound;
	/**
	 * Equals 7,200,000 milliseconds. Every lock check treats a stored timestamp as unlocking its
	 * item or category while the current time falls within this span after it.
	 */
	public static long RewardTime = (1000 * 60 * 60) * 2; // 2h
	/**
	 * Set in show() from the calendar. It selects the gift artwork and the openedGifts slot day-1,
	 * so it only matters on days 1 to 24 of December.
	 */
	public int day;

	MobileAdsRewardLoadedCallback mobileAdsRewardLoadedCallback;

	String rewardedText = "Watch an ad\nand unlock decorations\nfor 2 hours";
	String buyText      = "Unlock everything\nand remove ads!";

	/**
	 * Re-entry guard for the per-frame lock refresh in render.
	 */
	boolean busy = false;
	public boolean busyReward = false;
	/**
	 * While this is true, box clicks skip the lock check. The face button sets it, and the face
	 * picker's exit, apply and cancel paths clear it again, some after a half-second delay.
	 */
	boolean busyClick  = false;
	/**
	 * Drops changeSize calls that arrive while one is still running.
	 */
	boolean busyZoom   = false;
	boolean openCloseCategory = false;
	
	/**
	 * The decoration the tool buttons act on. When another decoration replaces it, its actions are
	 * cleared, its scale is reset to oScale and its idle anim is added back.
	 */
	public Decoration lastDecoration = null;
	public ArrayList<Decoration> decorations;
	/**
	 * The decoration that follows the finger between createDecoration and touchUp; it is null when
	 * nothing is being dragged.
	 */
	public Decoration draggedDecoration;
	/**
	 * Cursor image shown under the finger while spraying. Each createSpray call replaces it, and
	 * touchUp hides it.
	 */
	public Image draggedSpray = null;

	/**
	 * boxesScroll scrolls only horizontally. createBoxes rebuilds it and boxesContainer each time
	 * it runs.
	 */
	public ScrollPane2 boxesScroll;
	public Table boxesContainer;
	/**
	 * The item shelf, rebuilt by every createShelf call. It is null until a box has been opened
	 * for the first time.
	 */
	public Shelf itemsContainer;
	/**
	 * Spray frames for each spray kind. sprays[k] holds the atlas regions named k+1 "-1", "-2" and
	 * so on, up to the first missing number; sprayAt picks among sprays[currentSpray-1].
	 */
	public Image[][] sprays;

	public boolean showFileChooser = true;
	/**
	 * Index of the category whose shelf is showing, or -1 when none is open.
	 */
	int category = -1;
	boolean spraying = false;
	/**
	 * Both flags are set on a tool button's touchDown and cleared on its touchUp. The repeating
	 * actions started by those buttons check the flags on every tick.
	 */
	public boolean decorationRotating = false;
	public boolean clickZoom = false;
	public boolean decorationMoving = false;
	public Actor offsetActor;
	public Box openedBox = null;

	/**
	 * One-based tree variant. It picks the atlas region and, minus one, the rows of
	 * Constants.treePoints, treeOffset and topOnTreeoffset. lastTreeIndex is the variant the kept
	 * decorations belong to.
	 */
	public int treeIndex = 1;
	public int lastTreeIndex = 1;
	public Group treeGroup;
	public TextureRegion treeRegion;
	public Item[] items;
	public Image treeShadow;
	public Polygon treePolygon;
	public ToolsButton toolsButton;

	/**
	 * offset is the side gutter, clamped to 64 by resize. shelfOffset and shelf2Offset are
	 * measured from the shelf images in createBoxes and createShelf.
	 */
	public float offset = 0, shelfOffset = 0, shelf2Offset = 0;
	public float boxWidth = 0, boxHeight = 0;
	/**
	 * One-based spray selection, or -1 for none. closeSpray and createSpray read
	 * items[currentSpray-1], and the tests elsewhere use currentSpray > 0.
	 */
	public int currentSpray = -1;
	public AnimatedAnimal animal;
	/**
	 * Millisecond timestamps for the box-click debounce and the closeShelf debounce.
	 */
	public long shelfLastOpen = 0, shelfLastClose = 0;
	public Gift gift;
	public Box[] boxes;
	/**
	 * A box click sets shelfOpening until the slide-in ends and then sets shelfOpened. closeShelf
	 * sets shelfClosing and clears both flags after its 0.7-second delay.
	 */
	public boolean shelfOpening = false, shelfClosing = false, shelfOpened = false;
	public boolean photoFlash = false;
	public long lastSprayDrawTime = 0;

	/**
	 * Face picker zoom state. scaleX and scaleY multiply the loaded image's base size, imgWidth
	 * and imgHeight. maxWidth is the file chooser's text width.
	 */
	public float scaleX, scaleY, imgWidth ,imgHeight, maxWidth;

	private boolean infoMoving = false;
	public Image btnInfo;
	/**
	 * True from the gift tap until the present inside the gift window is tapped. Meanwhile it
	 * blocks the shelf, photo and clear actions.
	 */
	public boolean giftShowed = false;
	public ClickListener listener;
	public ArrayList<FileHandle> contents;
	public String directory;

	/**
	 * Owns the photo textures of the MaskedDecoration objects made in the face picker. An entry is
	 * disposed when its decoration is dropped off the tree, on clear, or when show() starts a new
	 * tree.
	 */
	public HashMap<MaskedDecoration, Texture> faceTextures;

	Item draggedItem = null;
	long tapTime = 0;
	/**
	 * Drag bookkeeping for the stage listener, where -1 means unset. lastX and lastY are reset to
	 * -1 on each touchUp.
	 */
	float draggedItemStartX = -1, draggedItemStartY = -1, startX = -1, startY = -1, lastX = -1, lastY = -1;
	
	public Random rnd;

	/**
	 * Only queues assets on the game's AssetManager. show() fetches them with manager.get, so
	 * loading must finish before the screen is shown. Null entries in the sound name tables are
	 * skipped.
	 */
	public Decorating(Xmas game) {
		this.game = game;
		stage = game.stage;
		game.manager.load("sounds/clickPierwszy" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/gwiazdki" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/polka" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/shot-aparat" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/otwieranie_prezentu" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/fanfary" + Xmas.SOUNDS_EXT, Sound.class);
		game.manager.load("sounds/spray.wav", Music.class);
		for (String[] names : Constants.SOUND_NAMES) {
			for (String s : names) {
				if (s != null) game.manager.load("sounds/" + s, Sound.class);
			}
		}
		for (String s : Constants.ANIMAL_SOUNDS) {
			if (s != null) game.manager.load("sounds/" + s, Sound.class);
		}
	}

	@Override
	public void render(float delta) {
		// busy stops the lock refresh from running twice. If boxes does not exist yet, the
		// NullPointerException from boxes.length is swallowed, and busy is still cleared after the
		// catch.
		if (!busy) {
			busy = true;
			try {
				Box[] boxes = this.boxes;
				int len = boxes.length - 1;
				int i = 0;
				// Shows each box's padlock when checkLockedCategory reports its category as
				// outside its reward window. Box i uses Constants.categoriesNames[i].
				for (Box box : this.boxes) {
					if (i > len) i = 0;
					String cat = Constants.categoriesNames[i];
					boolean inWindow = checkLockedCategory(TimeUtils.millis(), cat);
					box.lock.setVisible(inWindow);
					
					i++;
				}

			} catch (NullPointerException a) {}
			busy = false;
		}
		// The free and video buttons of the purchase window appear only while the platform reports
		// that a rewarded ad is ready.
		if (btnFree != null) {
			btnFree.setVisible(game.actionResolver.isRewardedAdReady());
		}
		if (btnVideo != null) {
			btnVideo.setVisible(game.actionResolver.isRewardedAdReady());
		}
		// Once the platform reports a watched rewarded ad, the purchase overlay is torn down and
		// the watched flag is reset, so this branch runs once per reward.
		if (shadow != null && purchaseWindow != null) {
			if (game.actionResolver.isRewardedWatched("")) {
				shadow.setVisible(false);
				shadow.remove();
				purchaseWindow.setVisible(false);
				purchaseWindow.remove();
				game.actionResolver.actionSetIsRewardedAdWatched(false);
				purchaseWindow = null;
			}
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();

		// Particle effects are drawn after the stage in their own batch pass, so they appear above
		// every actor.
		stage.getBatch().begin();
			game.dropEffect.draw(stage.getBatch(), delta);
			game.boxEffect.draw(stage.getBatch(), delta);
		stage.getBatch().end();

		// The debug outline is skipped while either the file chooser or the face picker is
		// visible, so it does not draw over them.
		if (DEBUG_MODE && shelfOpened 
			&&(fileChooser == null || (fileChooser != null && !fileChooser.isVisible())) 
			&&(facePickerGroup == null || (facePickerGroup != null && !facePickerGroup.isVisible()))) {
			
			stage.getCamera().update();
			game.shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
			game.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			game.shapeRenderer.setColor(0, 0, 1, 1);
			game.shapeRenderer.polygon(treePolygon.getVertices());
			game.shapeRenderer.end();
			
			if (draggedDecoration != null) {
				game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				game.shapeRenderer.setColor(1, 0, 1, 1);
				game.shapeRenderer.circle(draggedDecoration.getX() + draggedDecoration.anchorX, draggedDecoration.getY() + draggedDecoration.anchorY, 5);
				game.shapeRenderer.end();
			}
		}

		// The camera is refreshed before each shape pass, so the shapes use the current
		// projection.
		stage.getCamera().update();

		game.shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		game.shapeRenderer.setColor(0, 0, 0, 1);
		// A fixed black band covering stage x -64 to 704 and y 1226.5 to 1326.5, drawn over the
		// stage on every frame.
		game.shapeRenderer.rect(-64.0f, 1226.5f,  768.0f, 100f);
		game.shapeRenderer.end();

		// While photoFlash is set, a white rectangle the size of the background is drawn at the
		// background's origin. The photo button clears the flag after 0.3 seconds.
		if (photoFlash) {
			stage.getCamera().update();
			game.shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
			game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			game.shapeRenderer.setColor(1, 1, 1, 1);
			game.shapeRenderer.rect(-116.0f, -266.5f, background.getWidth(), background.getHeight());
			game.shapeRenderer.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The width and height arguments are ignored; layout comes from the Xmas gutters.
		// createBoxes and createShelf call resize(0, 0) to relayout. The method returns early
		// until createBoxes has built the box strip.
		if (boxesContainer == null || boxesTable == null) return;
		offset = Xmas.gutterWidth;
		// A gutter of 80 gives an offset of 64, so the strip spans x -64 to BASE_WIDTH + 64.
		if (offset > 64) offset = 64;
		float size = boxesTable.getChildren().get(0).getHeight();
		offsetActor.setSize(0, boxHeight);
		
		boxesTable.invalidate();

		float y = 0f;
		// On Android the strip drops by gutterHeight minus 100, never below zero. A gutterHeight
		// of 130 moves it down 30; a gutterHeight of 90 leaves it at 0.
		if (Gdx.app.getType() == ApplicationType.Android) {
			y = Xmas.gutterHeight-100;
			if (y < 0) y = 0;
		}
		
		boxesContainer.setBounds(-offset, -y, Xmas.BASE_WIDTH+2*offset, size);
		boxesContainer.invalidate();

		// The shelf sits right of x 497 plus the gutter, with its bottom tied to the box height
		// and the shelf image height. Its height is capped at SHELF_HEIGHT, and the same start
		// point is stored on the Shelf.
		if (itemsContainer != null) {
			itemsContainer.setBounds(497f+offset, boxHeight-2f*shelf2Offset + 2f -y, Constants.SHELF_WIDTH, ((itemsTable.getHeight() < Constants.SHELF_HEIGHT) ? itemsTable.getHeight() : Constants.SHELF_HEIGHT));
			itemsContainer.startX = 496f + offset;
			itemsContainer.startY = boxHeight-2f*shelf2Offset + 2f -y;
			itemsContainer.invalidate();
		}
	}

	@Override
	public void show() {

		// Reports the screen name to the platform layer and shows the banner (not in the full
		// version), but only when a platform resolver exists.
		if (game.actionResolver != null) {
			game.actionResolver.changeScreen(getClass().getSimpleName());
			if (game.full == 0) game.actionResolver.showBanner();
		}

		// The background sits at (-116, -266.5), the same origin render uses for the photo flash
		// rectangle.
		backgroundTexture = new Texture(Gdx.files.internal("backgrounds/tlo.png"));
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(backgroundTexture);
		background.setPosition(-116, -266.5f);
		stage.addActor(background);

		// The shadow starts hidden and off the stage. The gift, clear, face picker and purchase
		// flows position it, show it and add it as a dimming layer.
		shadowTexture = new Texture(Gdx.files.internal("backgrounds/cien.png"));
		shadowTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		shadow = new Image(shadowTexture);
		shadow.setVisible(false);

		atlas = game.manager.get("decorating/decorating.atlas", TextureAtlas.class);

		rnd = new Random();
		sprays = new Image[Constants.SPRAYS_COUNT][];
		// Counts consecutive regions for each spray. With regions "2-1", "2-2" and "2-3" but no
		// "2-4", sprays[1] gets three images.
		for (int i = 0; i < Constants.SPRAYS_COUNT; i++) {
			int count = 0;
			while (atlas.findRegion((i+1) + "-" + (count+1)) != null) count++;
			sprays[i] = new Image[count];
			for (int j = 0; j < count; j++) {
				sprays[i][j] = new Image(atlas.findRegion((i+1) + "-" + (j+1)));
			}
		}
		openShelfSound = game.manager.get("sounds/polka" + Xmas.SOUNDS_EXT, Sound.class); 
		stars = game.manager.get("sounds/gwiazdki" + Xmas.SOUNDS_EXT, Sound.class);
		presentOpen = game.manager.get("sounds/otwieranie_prezentu" + Xmas.SOUNDS_EXT, Sound.class);
		fanfares = game.manager.get("sounds/fanfary" + Xmas.SOUNDS_EXT, Sound.class);
		spraySound = game.manager.get("sounds/spray.wav", Music.class);
		// The spray loop starts playing silently and keeps running. Spraying only raises its
		// volume to 0.5, and releasing sets it back to 0.
		spraySound.setLooping(true);
		spraySound.play();
		spraySound.setVolume(0);
		animalSounds = new Sound[Constants.ANIMAL_SOUNDS.length];
		for (int i = 0; i < animalSounds.length; i++) {
			animalSounds[i] = game.manager.get("sounds/" + Constants.ANIMAL_SOUNDS[i], Sound.class);
		}
		lights = new AnimatedImage(game, this, atlas, new String[] {"lampki1", "lampki2", "lampki3", "lampki4", "lampki5"}, 0, 
			new int[] {0, 1, 2, 3, 4}, new float[] {.2f, .2f, .2f, .2f, .2f}, 
			0f, 960f, 1, -1);
		stage.addActor(lights);

		window = new AnimatedImage(game, this, atlas, new String[] {"okno_anim1", "okno_anim2", "okno_anim3", "okno_anim4", "okno_anim5", "okno_anim6", "okno_anim7", "okno_anim8", "okno_anim9", "okno_anim10", "okno_anim11", "okno_anim12" }, 0, 
			new int[] {0,1,2,3,4,5,3,4,5,3,4,5,3,4,5,3,4,5,6,7,0,8,9,10,11}, 
			new float[] {5f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,.2f,5f,.5f,.3f,.3f,.3f}, 
			160f, 460f, .8f, -1);
		stage.addActor(window);

		treeShadow = new Image(atlas.findRegion("cien_pod_choinke"));
		treeShadow.setPosition(Constants.TREE_SHADOW_OFFSET_X, Constants.TREE_SHADOW_OFFSET_Y);

		// The tree region is chosen by treeIndex, and treeGroup takes the tree's size. The shadow
		// is added first so it draws beneath the tree.
		treeRegion = atlas.findRegion("choinka", treeIndex);
		tree = new Image(treeRegion);

		treeGroup = new Group();
		treeGroup.setBounds(95f, 190f, tree.getWidth(), tree.getHeight());
		treeGroup.addActor(treeShadow);
		treeGroup.addActor(tree);
		stage.addActor(treeGroup);

		draggedDecoration = null;
		hiddenItem = null;
		hiddenShadow = null;

		if (faceTextures == null) {
			faceTextures = new HashMap<MaskedDecoration, Texture>();
		}

		// The add order sets the drawing order above the background, lights, window and tree:
		// shelves, then decorations, then animals, with buttons on top.
		decorationsGroup = new Group();
		animalsGroup = new Group();
		buttonsGroup = new Group();

		shelfGroup = new Group();
		stage.addActor(shelfGroup);
		
		stage.addActor(decorationsGroup);
		stage.addActor(animalsGroup);
		stage.addActor(buttonsGroup);

		// Drops any spray selection before switching to the menu screen.
		menuButton = new ImageButton2(game, this, atlas, "btn_menu", null, 15, 860f, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {

			@Override
			public void run() {
				closeSpray();
				game.setScreen(Decorating.this, "Menu");
			}
		}); 
		buttonsGroup.addActor(menuButton);

		photoButton = new ImageButton2(game, this, atlas, "btn_kartka", null, 530, 860f, 1f, "sounds/shot-aparat" + Xmas.SOUNDS_EXT, null);
		photoButton.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {
				if (game.actionResolver != null) game.actionResolver.hideBanner();

				// Ignores taps while a flash, a shelf animation or the gift window is running.
				if (photoFlash || shelfClosing || shelfOpening || giftShowed) return;

				closeSpray();
				photoFlash = true;
				// The flash shows for 0.3 seconds. After a further 0.1 seconds the UI is hidden,
				// the stage is redrawn and the tree area is captured.
				photoButton.addAction(sequence(delay(0.3f), run(new Runnable() {
					@Override
					public void run() {
						photoFlash = false;
					}
				}), delay(0.1f), run(new Runnable() {
					@Override
					public void run() {


						window.setVisible(false);
						menuButton.setVisible(false);
						photoButton.setVisible(false);
						cleanButton.setVisible(false);
						// Saves the tools button's visibility before hiding it, so it can be put
						// back after the capture.
						boolean t = toolsButton.isVisible();
						toolsButton.setVisible(false);
						boolean r = toolsButton.isVisible();
						rotateButton.setVisible(false);
						boolean l = toolsButton.isVisible();
						leftArrowButton.setVisible(false);
						boolean ri = toolsButton.isVisible();
						rightArrowButton.setVisible(false);
						boolean u = toolsButton.isVisible();
						upArrowButton.setVisible(false);
						boolean d = toolsButton.isVisible();
						downArrowButton.setVisible(false);
						btnInfo.setVisible(false);
						// Redraws without the hidden buttons, so the screenshot reads a frame that
						// does not contain them.
						stage.draw();
						// The capture spans from x 0 and the bottom of the tree shadow up to the
						// base size less the gutters. Both corners are converted to screen
						// coordinates and then flipped to a bottom-left origin.
						Vector2 vs = new Vector2(0, treeGroup.getY() + Constants.TREE_SHADOW_OFFSET_Y);
						Vector2 ve = new Vector2(Xmas.BASE_WIDTH-Xmas.gutterWidth, Xmas.BASE_HEIGHT-treeGroup.getY() - Constants.TREE_SHADOW_OFFSET_Y - Xmas.gutterHeight);

						stage.toScreenCoordinates(vs, stage.getBatch().getTransformMatrix());
						stage.toScreenCoordinates(ve, stage.getBatch().getTransformMatrix());

						//flip y coordinate 
						vs.y = Gdx.graphics.getHeight() - vs.y;
						ve.y = Gdx.graphics.getHeight() - ve.y;

						//take screenshot here
						Pixmap pixmapa = Utilities.getScreenshot((int)vs.x, (int)vs.y, (int)ve.x, (int)ve.y, true, 10000);
						// Finds the first unused card name: with card0001 and card0002 present, fn
						// becomes card0003.png. If all 9999 names exist, fn stays card9999.png,
						// the check below fails and no Sharing screen opens.
						String fn = "";
						for (int i = 1; i <= 9999; i++) {
							fn = Constants.CARDS_DIR + "/card" + String.format("%04d", i) + ".png";
							if (!Gdx.files.external(fn).exists()) break;
						}
						if (!Gdx.files.external(fn).exists()) {
							Sharing sharing = (Sharing)game.setScreen(Decorating.this, "Sharing");
							sharing.cardFileName = fn;
							sharing.pixmap = pixmapa;
							sharing.loadTree();
						}

						// Restores the hidden UI once the Sharing screen has been set up.
						window.setVisible(true);
						menuButton.setVisible(true);
						photoButton.setVisible(true);
						cleanButton.setVisible(true);
						toolsButton.setVisible(t);
						rotateButton.setVisible(r);
						leftArrowButton.setVisible(l);
						rightArrowButton.setVisible(ri);
						upArrowButton.setVisible(u);
						downArrowButton.setVisible(d);
						btnInfo.setVisible(true);
						
						if (game.actionResolver != null && game.full == 0) {
							game.actionResolver.showBanner();
						}

					}
				})
				));
				super.clicked(event, x, y);
			}
		});
		buttonsGroup.addActor(photoButton);

		// Asks for confirmation through clear(), unless a gift or shelf animation is running.
		cleanButton = new ImageButton2(game, this, atlas, "btn_wyczysc", null, 15, 765, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
			public void run() {
				if (giftShowed || shelfOpening || shelfClosing) return;
				closeSpray();
				clear();
			}
		});
		buttonsGroup.addActor(cleanButton);

		// Works only with the shelf fully open. createFacePickerWindow then chooses how the photo
		// is picked.
		faceButton = new ImageButton2(game, this, atlas, "btn_twarz", null, 15, 670, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
			public void run() {
				busyClick = true;
				if (shelfOpening || shelfClosing || !shelfOpened || giftShowed) return;
				closeSpray();
				createFacePickerWindow();
			}
		});
		faceButton.setVisible(false);
		buttonsGroup.addActor(faceButton);
		
		// Each tool button is created only while its field is null, so it persists across show
		// calls. Each show re-adds it to the new buttonsGroup.
		if (rotateButton == null) {
			rotateButton = new ImageButton2(game, this, atlas, "btn_obrot", null, 22, 500, 1f, null, null);
			rotateButton.popOnClick = false;
			rotateButton.addListener(new ClickListener() {
				// Returning false while the shelf is not open declines the touch, so touchUp is
				// not delivered. Returning true keeps this button receiving touchUp.
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("rotateButton touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
					if (shelfOpening || shelfClosing || !shelfOpened) return false;
					closeSpray();
					// Rotation applies only outside category 0 and never to photo decorations.
					// While the button is held, the decoration turns by -3 degrees every 0.01
					// seconds.
					if (lastDecoration != null && lastDecoration.categoryIndex != 0 && !(lastDecoration instanceof MaskedDecoration)) {
						decorationRotating = true;
						lastDecoration.addAction(forever(sequence(rotateBy(-3f, 0.01f), run(new Runnable() {
							@Override public void run() {
								// After touchUp clears the flag, the next tick removes the last
								// action on the decoration and marks it as no longer animating.
								// That last action is this forever loop when nothing was added
								// after it.
								if (!decorationRotating) {
									if (lastDecoration != null) {
										Array<Action> actions = lastDecoration.getActions(); 
										if (actions != null && actions.size > 0) actions.removeIndex(actions.size - 1);
										lastDecoration.isAnimating = false;
									}
								}
							}
						}))));
					}
					return true;
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					decorationRotating = false;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) { }
			});
			rotateButton.setVisible(false);
		}
		buttonsGroup.addActor(rotateButton);

		if (leftArrowButton == null) {
			leftArrowButton = new ImageButton2(game, this, atlas, "btn_left", null, 22, 425, 1f, null, null);
			leftArrowButton.popOnClick = false;
			leftArrowButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("leftArrowButton touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
					if (shelfOpening || shelfClosing || !shelfOpened) return false;
					closeSpray();
					if (lastDecoration != null) {
						decorationMoving = true;
						// Each 0.01-second tick nudges the decoration left by
						// DECORATION_MANUAL_MOVE_SPEED. The step is undone when canHang fails, so
						// the anchor stays inside the tree outline.
						lastDecoration.addAction(forever(sequence(delay(0.01f), run(new Runnable() {
							@Override public void run() {
								if (!decorationMoving) {
									if (lastDecoration != null) {
										Array<Action> actions = lastDecoration.getActions(); 
										if (actions != null && actions.size > 0) actions.removeIndex(actions.size - 1);
										lastDecoration.isAnimating = false;
									}
								} else {
									if (lastDecoration != null) {
										float x = lastDecoration.getX();
										float y = lastDecoration.getY();
										lastDecoration.setPosition(x - Constants.DECORATION_MANUAL_MOVE_SPEED, y);
										if (!canHang(lastDecoration)) {
											lastDecoration.setPosition(x, y);
										}
									}
								}
							}
						}))));
					}
					return true;
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					decorationMoving = false;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) { }
			});
			leftArrowButton.setVisible(false);
		}
		buttonsGroup.addActor(leftArrowButton);

		if (rightArrowButton == null) {
			rightArrowButton = new ImageButton2(game, this, atlas, "btn_right", null, 22, 350, 1f, null, null);
			rightArrowButton.popOnClick = false;
			rightArrowButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("rightArrowButton touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
					if (shelfOpening || shelfClosing || !shelfOpened) return false;
					closeSpray();
					if (lastDecoration != null) {
						decorationMoving = true;
						// Same loop as the left arrow, stepping right.
						lastDecoration.addAction(forever(sequence(delay(0.01f), run(new Runnable() {
							@Override public void run() {
								if (!decorationMoving) {
									if (lastDecoration != null) {
										Array<Action> actions = lastDecoration.getActions(); 
										if (actions != null && actions.size > 0) actions.removeIndex(actions.size - 1);
										lastDecoration.isAnimating = false;
									}
								} else {
									if (lastDecoration != null) {
										float x = lastDecoration.getX();
										float y = lastDecoration.getY();
										lastDecoration.setPosition(x + Constants.DECORATION_MANUAL_MOVE_SPEED, y);
										if (!canHang(lastDecoration)) {
											lastDecoration.setPosition(x, y);
										}
									}
								}
							}
						}))));
					}
					return true;
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					decorationMoving = false;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) { }
			});
			rightArrowButton.setVisible(false);
		}
		buttonsGroup.addActor(rightArrowButton);

		if (upArrowButton == null) {
			upArrowButton = new ImageButton2(game, this, atlas, "btn_up", null, 22, 275, 1f, null, null);
			upArrowButton.popOnClick = false;
			upArrowButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("upArrowButton touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
					if (shelfOpening || shelfClosing || !shelfOpened) return false;
					closeSpray();
					if (lastDecoration != null) {
						decorationMoving = true;
						// Same loop as the left arrow, stepping up.
						lastDecoration.addAction(forever(sequence(delay(0.01f), run(new Runnable() {
							@Override public void run() {
								if (!decorationMoving) {
									if (lastDecoration != null) {
										Array<Action> actions = lastDecoration.getActions(); 
										if (actions != null && actions.size > 0) actions.removeIndex(actions.size - 1);
										lastDecoration.isAnimating = false;
									}
								} else {
									if (lastDecoration != null) {
										float x = lastDecoration.getX();
										float y = lastDecoration.getY();
										lastDecoration.setPosition(x, y + Constants.DECORATION_MANUAL_MOVE_SPEED);
										if (!canHang(lastDecoration)) {
											lastDecoration.setPosition(x, y);
										}
									}
								}
							}
						}))));
					}
					return true;
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					decorationMoving = false;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) { }
			});
			upArrowButton.setVisible(false);
		}
		buttonsGroup.addActor(upArrowButton);

		if (downArrowButton == null) {
			downArrowButton = new ImageButton2(game, this, atlas, "btn_down", null, 22, 200, 1f, null, null);
			downArrowButton.popOnClick = false;
			downArrowButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("downArrowButton touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
					if (shelfOpening || shelfClosing || !shelfOpened) return false;
					closeSpray();
					if (lastDecoration != null) {
						decorationMoving = true;
						// Same loop as the left arrow, stepping down.
						lastDecoration.addAction(forever(sequence(delay(0.01f), run(new Runnable() {
							@Override public void run() {
								if (!decorationMoving) {
									if (lastDecoration != null) {
										Array<Action> actions = lastDecoration.getActions(); 
										if (actions != null && actions.size > 0) actions.removeIndex(actions.size - 1);
										lastDecoration.isAnimating = false;
									}
								} else {
									if (lastDecoration != null) {
										float x = lastDecoration.getX();
										float y = lastDecoration.getY();
										lastDecoration.setPosition(x, y - Constants.DECORATION_MANUAL_MOVE_SPEED);
										if (!canHang(lastDecoration)) {
											lastDecoration.setPosition(x, y);
										}
									}
								}
							}
						}))));
					}
					return true;
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					decorationMoving = false;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) { }
			});
			downArrowButton.setVisible(false);
		}
		buttonsGroup.addActor(downArrowButton);

		if (toolsButton == null) {
			// ToolsButton receives the five tool buttons. This class shows it after a decoration
			// is placed and calls hideAll on shelf close, clear and dispose.
			toolsButton = new ToolsButton(game, this, atlas, "btn_tools", "btn_close", 15, 575, 1f, 
					null, null, new ImageButton2[] {rotateButton, leftArrowButton, rightArrowButton, upArrowButton, downArrowButton});
			toolsButton.setVisible(false);
		}
		buttonsGroup.addActor(toolsButton);
		
		// Builds the category strip; createBoxes then lays it out through resize.
		createBoxes();


		// The shelf starts closed on every show. This matches dispose, which moved the decorations
		// back to the closed layout.
		shelfOpened = false;
		shelfClosing = false;
		shelfOpening = false;
		listener = new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {
				if (items != null) {
					if (shelfOpened && (shadow == null || (shadow != null && !shadow.isVisible())) 
							&& (purchaseWindow == null || (purchaseWindow != null && !purchaseWindow.isVisible()))
							&& (clearWindow == null || (clearWindow != null && !clearWindow.isVisible()))) {
						for (Item i : items) {
							Vector2 iv = i.stageToLocalCoordinates(new Vector2(x, y));
							Actor hit = i.hit(iv.x, iv.y, false);
							if (hit != null) {
								if (y > boxesContainer.getY() + boxesContainer.getHeight() - 17) {
									if (!(y < (itemsContainer.getY() + itemsContainer.getHeight()))) {
									}
								}
							}
						}
					}
				}
			}
			
			public boolean touchDown(final InputEvent event, final float x, final float y, int pointer, int button) {
				System.out.println("listener touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
				
				// Only the first finger drives dragging and spraying; other pointers are declined.
				if (pointer != 0) return false;

				// A touch inside the tree outline starts spraying when a spray is selected, the
				// shelf is open and no shadow, purchase or clear window is visible. Returning true
				// keeps the rest of the gesture on this listener.
				if (treePolygon.contains(x, y)) {
					if (draggedSpray != null && currentSpray != -1 && shelfOpened 
							&& (shadow == null || (shadow != null && !shadow.isVisible())) 
							&& (purchaseWindow == null || (purchaseWindow != null && !purchaseWindow.isVisible()))
							&& (clearWindow == null || (clearWindow != null && !clearWindow.isVisible()))) {

						draggedSpray.setVisible(true);
						draggedSpray.setPosition(x-10, y - draggedSpray.getHeight()/2-30);
						spraying = true;
						sprayAt(x, y);
						return true;
					}
				}

				spraying = false;
				if (items != null) {
					if (shelfOpened && (shadow == null || (shadow != null && !shadow.isVisible())) 
							&& (purchaseWindow == null || (purchaseWindow != null && !purchaseWindow.isVisible()))
							&& (clearWindow == null || (clearWindow != null && !clearWindow.isVisible()))) {
						// Otherwise a touch on a shelf item arms a drag. It must fall above the
						// box strip's top edge less 17 and below the shelf's top, with the shelf
						// not closing. The start point, item and time are stored for touchDragged
						// and touchUp.
						for (Item i : items) {
							Vector2 iv = i.stageToLocalCoordinates(new Vector2(x, y));
							Actor hit = i.hit(iv.x, iv.y, false);
							if (hit != null) {
								if (y > boxesContainer.getY() + boxesContainer.getHeight() - 17 
										&& y < itemsContainer.getY() + itemsContainer.getHeight()
										&& !shelfClosing) {
									Vector2 vStart = iv; 
									if (i.toogleImage == null) {
										if (i.big) {
											Image ii = new Image(atlas.findRegion(i.frameFileNames[0]));
											new Vector2(ii.getX(), ii.getY()-ii.getHeight()/4);

										} else {
											new Vector2(i.image.getX(), i.image.getY());
										}
									} else {
										vStart = i.localToStageCoordinates(new Vector2(i.toogleImage.getX(), i.toogleImage.getY()));
									}
									draggedItemStartX = vStart.x;
									draggedItemStartY = vStart.y;
									startX = x;
									startY = y;
									draggedItem = i;
									tapTime = System.currentTimeMillis();
									return true;
								}
							}
						}
					}
				}
				// Touches not handled above fall through to ClickListener.
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer != 0) return; 

				// An armed item waits until the finger leaves the shelf bounds and then gets a
				// single try, because draggedItem is cleared either way.
				if (draggedItem != null) {
					if (!overlapShelf(x, y)) {
						
						float dx = (x-startX);
						float dy = (y - startY);
						
						// Drag direction in degrees, normalised to 0 to 360. dx -100, dy 20 gives
						// about 168.7 and is accepted; dx 0, dy -100 gives 270 and is rejected.
						// Only leftward drags, between 140 and 220 degrees, pull an item off the
						// shelf.
						float a = (float) Math.atan2(dy, dx) * (180f/(float)Math.PI);
						if (a < 0) a += 360f;
						if (a > 360) a -= 360;

						if (a >= 140f-0f && a <= 180f+40f) {
							if (draggedItem.decorationType != DecorationType.SPRAY) {
								// Normal items are not created over the box strip. Spray items
								// select the spray instead of creating a decoration.
								if (!overlapBottomShelf(x, y)) {
									createDecoration(x, y, true);
								}
							} else {
								createSpray(x, y);
								spraying = true;
							}
						} 
						
						draggedItem = null;
					}
					return;
				}
				
				if (draggedDecoration != null) {
					
					game.dropEffect.setPosition(x, y);

					// Moves the decoration by the finger's offset from where the drag began. A
					// touch start of (600, 400), a decoration start of (560, 380) and a finger at
					// (500, 420) give (460, 400).
					float tx = x-draggedDecoration.touchStartX+draggedDecoration.startX;
					float ty = y-draggedDecoration.touchStartY+draggedDecoration.startY;

					draggedDecoration.setPosition(tx,ty);
					
					// The spray is silenced while a decoration is dragged. With no decoration
					// being dragged, the drag sprays instead.
					spraySound.setVolume(0.0f);
				} else {
					sprayAt(x, y);
				}

				super.touchDragged(event, x, y, pointer);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0) return;
				// Lets the drop particle effect finish its current particles instead of emitting
				// more.
				game.dropEffect.allowCompletion();
				
				lastX = -1;
				lastY = -1;
				
				spraySound.setVolume(0.0f);
				if (draggedSpray != null) {
					draggedSpray.setVisible(false);
					spraying = false;
				}
				// Treats the touch as a tap when it lasts under 250 ms, moves at most 10 units on
				// each axis and an item is still armed, meaning it never left the shelf.
				long diff = System.currentTimeMillis() - tapTime;
				float distX = Math.abs(x - startX);
				float distY = Math.abs(y - startY);
				
				if (diff < 250 && distX <= 10 && distY <= 10 && draggedItem != null) {
					if (draggedItem.decorationType != DecorationType.SPRAY) {
						// Rejection sampling: random integer points in the outline's bounding
						// rectangle are drawn until one lies inside the polygon, and the
						// decoration is placed there.
						Rectangle r = treePolygon.getBoundingRectangle();
						float mw, mh;
						do {
							mw = rnd.nextInt((int)r.width) + r.x;
							mh = rnd.nextInt((int)r.height) + r.y;
						} while (!treePolygon.contains(mw, mh));
						createDecoration(mw, mh, false);
					} else {
						// Tapping a spray item toggles its selection without any drag.
						itemsScroll.cancel();
						createSpray(x, y);
						spraying = false;
					}
					draggedItem = null;
				}
				
				if (draggedDecoration != null) {
					
					draggedDecoration.holding = false;

					// Tree-top and mask decorations are removed when dropped on the shelf.
					// Otherwise they snap to a fixed spot and replace the one other decoration of
					// their type.
					if (draggedDecoration.decorationType == DecorationType.TOP 
							|| draggedDecoration.decorationType == DecorationType.MASK) {
						if (overlapShelf(draggedDecoration)) {
							draggedDecoration.remove();
							decorations.remove(draggedDecoration);
						} else {
							if (draggedDecoration.decorationType == DecorationType.TOP) {
								// Removes at most one other top. Breaking right after the removal
								// stops the for-each from reading the list after it has changed.
								for (Decoration d : decorations) {
									if (d.decorationType == DecorationType.TOP && d != draggedDecoration) {
										d.remove();
										decorations.remove(d);
										break;
									}
								}
								// The top is centred on the tree and raised above it by the
								// per-tree offsets plus a per-item Y offset indexed by itemIndex.
								draggedDecoration.setPosition(treeGroup.getX() + treeGroup.getWidth() / 2 - draggedDecoration.getWidth() / 2 + Constants.topOnTreeoffset[treeIndex-1][0],
										treeGroup.getY() + treeGroup.getHeight() + Constants.topOnTreeoffset[treeIndex-1][1] + Constants.topExtrasOffsetY[draggedDecoration.itemIndex]);
							} else {
								for (Decoration d : decorations) {
									if (d.decorationType == DecorationType.MASK && d != draggedDecoration) {
										d.remove();
										decorations.remove(d);
										break;
									}
								}
								// The mask is centred on the tree, with its top edge at the tree's
								// top, then shifted by maskOffset.
								draggedDecoration.setPosition(treeGroup.getX() + treeGroup.getWidth() / 2 - draggedDecoration.getWidth() / 2 + Constants.maskOffset[0],
										treeGroup.getY() + treeGroup.getHeight() - draggedDecoration.getHeight() + Constants.maskOffset[1]);
							}
							// click() runs only for a newly created top or mask. justCreated is
							// then cleared, so later drags skip it.
							if (draggedDecoration.justCreated) draggedDecoration.click();
							draggedDecoration.justCreated = false;
						}
					} else {
						// A normal decoration stays when its anchor is on the tree. A new one
						// becomes lastDecoration, the previous one gets its scale and idle
						// animation back, and the tools button appears and pulses.
						if (canHang(draggedDecoration)) {
							if (draggedDecoration.justCreated) {
								if (lastDecoration != null) {
									lastDecoration.clearActions();
									lastDecoration.setScale(lastDecoration.oScale);
									if (lastDecoration.anim != null) {
										lastDecoration.addAction(lastDecoration.anim);
									}
								}
								lastDecoration = draggedDecoration;

								toolsButton.setVisible(true);
								draggedDecoration.click();
								toolsButton.pulse();
							}
							draggedDecoration.justCreated = false;
						} else if (draggedDecoration.justCreated || overlapShelf(draggedDecoration)) {
							if (draggedDecoration.decorationType == DecorationType.FROM_FILE) {
								faceTextures.get(draggedDecoration).dispose();
								faceTextures.remove(draggedDecoration);
							}
							draggedDecoration.remove();
							decorations.remove(draggedDecoration);
						} else {
							draggedDecoration.setPosition(draggedDecoration.startX, draggedDecoration.startY);
						}
					}
					draggedDecoration = null;
					
					// The shelf item's image and shadow, hidden by createDecoration, reappear once
					// the drop has been handled.
					if (hiddenItem != null) {
						hiddenItem.setVisible(true);
						hiddenItem = null;
					}
					if (hiddenShadow != null) {
						hiddenShadow.setVisible(true);
						hiddenShadow = null;
					}
				}

				super.touchUp(event, x, y, pointer, button);
			}
		};

		stage.addListener(listener);
		if (DEBUG_MODE) Gdx.app.log("", "treeIndex: " + treeIndex);
		// Builds the hit outline from Constants.treePoints. X values move by the group's x and the
		// tree offset, less TREE_MOVE_OFFSET, matching the tree slid left for an open shelf. Y
		// values are flipped against BASE_HEIGHT and shifted by the group's y and offset. The
		// polygon is not moved afterwards.
		float[] polygonPoints = new float[Constants.treePoints[treeIndex-1].length];
		for (int i = 0; i < polygonPoints.length; i++) {
			polygonPoints[i] = Constants.treePoints[treeIndex-1][i];
			if (i % 2 == 0) {
				polygonPoints[i]+=treeGroup.getX() + Constants.treeOffset[treeIndex-1][0] - Constants.TREE_MOVE_OFFSET;
			} else {
				polygonPoints[i]=Xmas.BASE_HEIGHT-polygonPoints[i]-treeGroup.getY() + Constants.treeOffset[treeIndex-1][1];
			}
		}

		treePolygon = new Polygon(polygonPoints);

		// Keeps the decorations from the last visit when the tree variant is unchanged. Otherwise
		// it starts an empty list and disposes every photo texture.
		if (decorations != null && treeIndex == lastTreeIndex) {
			for (Decoration d : decorations) {
				decorationsGroup.addActor(d);
			}
		} else {
			decorations = new ArrayList<Decoration>();
			lastTreeIndex = treeIndex;
			
			for (MaskedDecoration md : faceTextures.keySet()) {
				faceTextures.get(md).dispose();
			}
			faceTextures.clear();
		}

		// The font texture is mipmapped. The font built on it is used for the window styles in
		// this class.
		fontTexture = new Texture(Gdx.files.internal( "font/font.png" ), true);
		fontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
		font = new BitmapFont(Gdx.files.internal("font/font.fnt"), new TextureRegion(fontTexture), false);

		currentSpray = -1;
		
		
		btnInfo = new Image(atlas.findRegion("btn_info"));
		btnInfo.setPosition(130, 890);
		// infoMoving blocks repeat taps until the bounce finishes and the info window has been
		// added.
		btnInfo.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (infoMoving) return;
				infoMoving = true;
				btnInfo.addAction(sequence(moveTo(130, 890), moveBy(0, -20, 0.3f), moveBy(0, 20, 0.3f), run(new Runnable() {
					public void run(){

						InfoWindow iw = new InfoWindow(game, atlas);
						stage.addActor(iw);
						infoMoving = false;

					}
				})));
			}
		});
		buttonsGroup.addActor(btnInfo);
		
		// The random delay is computed once, when the action is built, so every cycle of this
		// forever loop waits the same time. Each cycle removes the previous animal and may spawn a
		// new one.
		background.addAction(forever(sequence(delay(Constants.ANIMAL_SHOW_DELAY_MIN + game.rnd.nextInt(Constants.ANIMAL_SHOW_DELAY_MAX - Constants.ANIMAL_SHOW_DELAY_MIN)), run(new Runnable() {
			@Override
			public void run() {
				if (animal != null) animal.remove();
				// Skips the new animal while any of the five modal windows is on the stage and
				// visible. The previous animal has already been removed by then.
				if (
						(fileChooser != null && stage.getActors().contains(fileChooser, true) && fileChooser.isVisible())
						|| (facePicker != null && stage.getActors().contains(facePicker, true) && facePicker.isVisible())
						|| (purchaseWindow != null && stage.getActors().contains(purchaseWindow, true) && purchaseWindow.isVisible())
						|| (clearWindow != null && stage.getActors().contains(clearWindow, true) && clearWindow.isVisible())
						|| (giftWindow != null && stage.getActors().contains(giftWindow, true) && giftWindow.isVisible())
					  ) return;
				// Picks one of three animals and a y that is 0 to 99 units above the box strip's
				// height plus 10. Its frames are counted the same way as the spray regions.
				final int index = game.rnd.nextInt(3) + 1;
				int count = 0, imgY = game.rnd.nextInt(100) + (int)boxesContainer.getHeight() + 10;
				while (atlas.findRegion(Constants.ANIMAL_NAMES[index-1] + "-" + (count+1)) != null) count++;
				String[] frames = new String[count];
				for (int i = 0; i < count; i++) {
					frames[i] = Constants.ANIMAL_NAMES[index-1] + "-" + (i+1);
				}
				float imgWidth = atlas.findRegion(Constants.ANIMAL_NAMES[index-1] + "-1").getRegionWidth();
				float imgHeight = atlas.findRegion(Constants.ANIMAL_NAMES[index-1] + "-1").getRegionHeight();
				
				// The animal starts one frame width left of the gutter edge. Its origin is at its
				// bottom-right corner, so rotations pivot there.
				animal = new AnimatedAnimal(game, Decorating.this, atlas, frames, 0, Constants.ANIMAL_SHOW_SEQUENCES[index-1], Constants.ANIMAL_SHOW_DURATIONS[index-1], -imgWidth - offset, imgY, 1f, 1, -offset, imgY, imgWidth*1.2f, imgHeight*1.2f);
				animal.clearActions();
				animal.setOrigin(animal.getWidth(), 0);
				animalsGroup.addActor(animal);
				// Tapping the animal drops its queued actions and turns it back upright over half
				// a second.
				animal.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (animal != null) {
							animal.clearActions();
							animal.addAction(sequence(rotateTo(0f, 0.5f, Interpolation.exp5)));
						}
						super.clicked(event, x, y);
					}
				});
				// The animal leans by -45 degrees, plays its sound, runs its own anim, waits its
				// duration and then leans back.
				animal.addAction(sequence(rotateBy(-45f, 1f, Interpolation.exp5), Actions.run(new Runnable() {
					@Override public void run() {
						animalSounds[index-1].play();
					}
				}), animal.anim, delay(animal.duration), rotateBy(45f, 1f, Interpolation.exp5))); 
			}
		}))));
		
		giftShowed = false;
		Calendar calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// A gift appears only on days 1 to 24 of December, and only while that day's slot in
		// game.openedGifts is still false.
		if (day > 0 && day <= 24
				&& !game.openedGifts[day-1]
				&& calendar.get(Calendar.MONTH) == Calendar.DECEMBER
				) {
			
			// The gift's x is random across the tree width less 122, shifted by -20. Adding the
			// tree group's position then makes it absolute.
			gift = new Gift(game, atlas, game.rnd.nextInt((int)treeGroup.getWidth() - 122) -20 , -20);
			gift.setPosition(gift.getX() + treeGroup.getX(), 
					gift.getY() + treeGroup.getY());
			stage.addActor(gift);

			sun = new Image(atlas.findRegion("tlo_pod_prezent"));
			sun.setOrigin(sun.getWidth()/2, sun.getHeight()/2);

			giftInside = new Image(atlas.findRegion("17_prezent_b"+day));
			giftInside.setPosition(sun.getWidth()/2-giftInside.getWidth()/2, sun.getHeight()/2-giftInside.getHeight()/2);
			giftInside.setOrigin(giftInside.getWidth()/2, giftInside.getHeight()/2);
			Window.WindowStyle giftStyle = new Window.WindowStyle();
			giftStyle.titleFont = font;

			giftWindow = new Window("", giftStyle);

			giftWindow.setPosition(320-sun.getWidth()/2,480-sun.getHeight()/2);
			giftWindow.setSize(sun.getWidth(), sun.getHeight());
			giftWindow.setModal(true);
			giftWindow.setMovable(false);
			giftWindow.setVisible(false);

			giftGroup = new Group();
			giftGroup.setSize(sun.getWidth(), sun.getHeight());
			giftGroup.setOrigin(sun.getWidth()/2, sun.getHeight()/2);
			giftGroup.setVisible(false);
			giftGroup.addActor(sun);
			giftGroup.addActor(giftInside);

			giftWindow.add(giftGroup);

			// Tapping the revealed present disables further taps and shrinks the present and the
			// sun. It then rebuilds the boxes so the gifts box can appear, removes the window and
			// sends the synthetic tap to boxes[16].
			giftInside.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					giftInside.setTouchable(Touchable.disabled);
					sun.addAction(sequence(scaleTo(0f, 0f, 0.5f, Interpolation.exp5)));
					giftInside.addAction(sequence(scaleTo(0f, 0f, 0.5f, Interpolation.exp5), run(new Runnable() {
						@Override
						public void run() {
							createBoxes();
						}
					}), delay(0.1f), run(new Runnable() {
						@Override
						public void run() {
							giftWindow.remove();
							shadow.setVisible(false);
							shadow.remove();
							giftShowed = false;
							// simulate a tap on the gifts box to open it
							InputEvent event = new InputEvent();
							event.setType(InputEvent.Type.touchDown);
							event.setStage(stage);
							boxes[16].fire(event);
							InputEvent event2 = new InputEvent();
							event2.setType(InputEvent.Type.touchUp);
							event2.setStage(stage);
							boxes[16].fire(event2);
						}
					})));
					super.clicked(event, x, y);
				}
			});

			// The gift opens only once and never during a shelf animation. The day is saved to
			// openedGifts and to preferences before the animation starts.
			gift.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					if (shelfClosing || shelfOpening) return;
					if (gift.opened) return;
					if (giftShowed) return;
					presentOpen.play();
					game.openedGifts[day-1] = true;
					game.prefs.putBoolean("openedGift" + day, true);
					game.prefs.flush();
					giftShowed = true;
					gift.openAnim();
					game.boxEffect.setPosition(gift.getX() + gift.getWidth()/2, gift.getY() + gift.getHeight() - 30);
					game.boxEffect.start();
					gift.back.addAction(scaleTo(0, 0, 1f, Interpolation.pow5));
					gift.front.addAction(scaleTo(0, 0, 1f, Interpolation.pow5));
					// After the one-second open animation, the shadow and gift window go onto the
					// stage and the gift actor is removed. The present then scales up from zero in
					// front of a rotating sun.
					gift.addAction(sequence(delay(1f), run(new Runnable() {
						@Override
						public void run() {
							if (shadow != null) shadow.remove();
							shadow.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
							shadow.setVisible(true);
							stage.addActor(shadow);
							stage.addActor(giftWindow);
							gift.remove();
							sun.setVisible(true);
							sun.addAction(sequence(forever(rotateBy(360f, 8))));
							giftGroup.setScale(0f);
							giftGroup.setVisible(true);
							giftWindow.setVisible(true);
							giftGroup.addAction(scaleTo(1f, 1f, 1f, Interpolation.pow5));
							fanfares.play();
						}
					})));
					super.clicked(event, x, y);
				}
			});
		}
	}

	/**
	 * Rebuilds the horizontal strip of category boxes from scratch, replacing any previous
	 * container. Every category gets a Box stored in boxes[i], but the gifts box at index 16 joins
	 * the table only once a gift has been opened. The strip starts with an invisible spacer as
	 * tall as a box and ends with the shelf image. It is wrapped in a horizontally scrolling
	 * ScrollPane2 and laid out by resize.
	 */
	private void createBoxes() {

		if (boxesContainer != null) {
			boxesContainer.remove();
			boxesContainer = null;
		}

		boxes = new Box[Constants.CATEGORIES_COUNT]; 
		boxesTable = new Table();

		Image boxImage = new Image(atlas.findRegion("szufladka1"));
		boxWidth = boxImage.getWidth();
		boxHeight = boxImage.getHeight();

		Image shelfImage = new Image(atlas.findRegion("szufladka2b"));
		shelfOffset = shelfImage.getWidth();
		offsetActor = new Actor();
		offsetActor.setSize(0, boxHeight);
		boxesTable.add(offsetActor);

		for (int i = 0; i < Constants.CATEGORIES_COUNT; i++) {
			final int categoryIndex = i;
			
			final Box box = new Box(
					new Image(atlas.findRegion("szufladka1")),
					new Image(atlas.findRegion("szufladka_srodek_act")),
					new Image(atlas.findRegion("szufladka_srodek")),
					new Image(atlas.findRegion("btn_babki"+(categoryIndex+1))),
					atlas);
			boxes[categoryIndex] = box;
			box.addListener(new ClickListener() {

				public void clicked(InputEvent event, float x, float y) {

					// Clicks during a shelf animation or the gift window are ignored, as is a
					// second click within 100 ms of the last accepted one.
					if (shelfOpening || shelfClosing || giftShowed) return;
					if (System.currentTimeMillis() - shelfLastOpen < 100) return;
					draggedDecoration = null;
					closeSpray();
					shelfLastOpen = System.currentTimeMillis();
					// Stops the strip's scroll gesture, so the tap does not also drag the strip.
					boxesScroll.cancel();
					
					if (!busyClick) {
						busyClick = true;
						
						// A locked category saves its name in the RewardedVideoCategory
						// preferences under RewardedVideoCategoryName and opens the purchase
						// window. The shelf handling below still runs.
						boolean inWindow = checkLockedCategory(TimeUtils.millis(), Constants.categoriesNames[categoryIndex]);
						box.lock.setVisible(inWindow);
						if (box.lock.isVisible()) {
							
							Preferences prefs = Gdx.app.getPreferences("RewardedVideoCategory");
							prefs.putString("RewardedVideoCategoryName", Constants.categoriesNames[categoryIndex]);
							prefs.flush();

							closeSpray();
							purchase();
						}
						busyClick = false;
					}

					// With the shelf open, tapping the open category closes it. Tapping another
					// category closes the old box and rebuilds the shelf for the new one without
					// sliding.
					if (shelfOpened) {
						if (categoryIndex == category) {
							category = -1;
							closeShelf();
						} else {
							
							// When no category was set, there is no previous box to close.
							if (category != -1) boxes[category].close();
							category = categoryIndex;
							boxes[category].open();
							
							createShelf(categoryIndex);

							itemsContainer.setVisible(true);
							itemsScroll.setScrollY(0f);
							openedBox = boxes[category];
							itemsContainer.setTouchable(Touchable.enabled);
							itemsScroll.setTouchable(Touchable.enabled);
						}
					} else {


						// Opening from closed sets shelfOpening to block other input. The tree,
						// gift and decorations slide left by TREE_MOVE_OFFSET while the background
						// and window slide right by OPEN_OFFSET. One second later the box opens
						// and the shelf slides in.
						shelfOpening = true;
						box.addAction(sequence(delay(0f), run(new Runnable() {
							
							public void run() {

								photoButton.setVisible(false);
								category = categoryIndex;
								createShelf(categoryIndex);

								itemsScroll.setScrollY(0f);
								box.addAction(sequence(Actions.run(new Runnable() {
									public void run() {
										// Every move uses the same duration and easing, so the
										// tree and its decorations stay aligned.
										treeGroup.addAction(moveBy(-Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
										if (gift != null) gift.addAction(moveBy(-Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
										for (Decoration dd : decorations) {
											dd.addAction(moveBy(-Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
										}
										background.addAction(moveBy(Constants.OPEN_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
										window.addAction(moveBy(Constants.OPEN_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
									}
								}), delay(1f), Actions.run(new Runnable() {
									public void run() {

										box.open();
										openShelfSound.play();
										faceButton.setVisible(true);
										openedBox = box;

										// The shelf jumps SHELF_WIDTH to the right and then glides
										// back over shelfOpenTime, so it enters from the right.
										// Touch is re-enabled, and shelfOpened set, only after the
										// glide ends.
										itemsContainer.addAction(sequence(delay(0.2f),  
												moveBy(Constants.SHELF_WIDTH, 0), parallel(moveBy(-Constants.SHELF_WIDTH, 0, Constants.shelfOpenTime), Actions.run(new Runnable() {
													@Override
													public void run() {
														itemsContainer.setVisible(true);
													}
												})), Actions.run(new Runnable() {
											public void run() {
												itemsContainer.setTouchable(Touchable.enabled);
												itemsScroll.setTouchable(Touchable.enabled);
												if (decorations.size() > 0) {
													toolsButton.setVisible(true);
												}
												shelfOpening = false;
												shelfOpened = true;
											}
										})));

									}
								}))
										);
							}
						})));

						super.clicked(event, x, y);
					}
				}
			});
			
			// the gifts box is shown only once at least one gift has been opened
			boolean locked = false;
			
			// The box for category 16 is still created and stored when hidden, so boxes[16] exists
			// for the gift flow.
			if (categoryIndex == 16) {
				locked = true;
				for (int a = 0; a < game.openedGifts.length; a++) {
					if (game.openedGifts[a]) {
						locked = false;
						break;
					}
				}
			}
			
			if (!locked) {
				boxesTable.add(box);
			}
		}
		boxesTable.add(shelfImage);

		// Vertical scrolling and overscroll are disabled, so the strip only slides horizontally
		// between its ends.
		boxesScroll = new ScrollPane2(boxesTable);
		boxesScroll.setScrollingDisabled(false, true);
		boxesScroll.setOverscroll(false, false);
		boxesContainer = new Table();
		boxesContainer.add(boxesScroll).fill().expand();

		shelfGroup.addActor(boxesContainer);



		// Lays out the new strip, and the shelf if one exists.
		resize(0, 0);
	}

	/**
	 * Clears the spray selection. When the open category is the one named 13_spray, the selected
	 * item's toggle image is clicked off first through items[currentSpray-1].
	 */
	public void closeSpray() {
		if (currentSpray > 0) {
			if (category != -1 && Constants.categoriesNames[category].equals("13_spray")) {
				items[currentSpray-1].toogleImage.userClick();
			}
			currentSpray = -1;
		}
	}

	/**
	 * Reverses the opening slide. It returns at once during any animation or while the gift window
	 * shows, and within 2.5 seconds of the previous close. Shelf touch is disabled, the shelf and
	 * tree slide back, and after 0.7 seconds the flags are cleared and touch restored.
	 */
	public void closeShelf() {
		if (shelfClosing || shelfOpening || giftShowed) return;
		if (System.currentTimeMillis() - shelfLastClose < 2500) return;
		shelfLastClose = System.currentTimeMillis();
		shelfClosing = true;
		toolsButton.hideAll();
		faceButton.setVisible(false);
		
		currentSpray = -1;
		
		itemsContainer.setTouchable(Touchable.disabled);
		itemsScroll.setTouchable(Touchable.disabled);
		background.addAction(sequence(run(new Runnable() {
			public void run() {
				// The shelf slides right, hides, then jumps back SHELF_WIDTH to its resting x for
				// the next opening. Its box closes 0.2 seconds later.
				itemsContainer.addAction(sequence(moveBy(Constants.SHELF_WIDTH, 0, Constants.shelfOpenTime), Actions.run(new Runnable() {
					@Override
					public void run() {
						itemsContainer.setVisible(false);
					}
				}), 
						moveBy(-Constants.SHELF_WIDTH, 0), delay(0.2f), Actions.run(new Runnable() {
							@Override
							public void run() {
								if (openedBox != null) openedBox.close();
							}
						})));
			}
		}
				), run(new Runnable() {

					@Override
					public void run() {
						// These moves mirror the opening slide, using the same offsets in reverse.
						for (Decoration dd : decorations) {
							dd.addAction(moveBy(Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
						}
						treeGroup.addAction(moveBy(Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
						if (gift != null) gift.addAction(moveBy(Constants.TREE_MOVE_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
						background.addAction(moveBy(-Constants.OPEN_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
						window.addAction(moveBy(-Constants.OPEN_OFFSET, 0, Constants.moveTreeTime, Interpolation.exp5));
					}
				})
				, delay(0.7f), run(new Runnable() {

					@Override
					public void run() {
						photoButton.setVisible(true);
						shelfClosing = false;
						shelfOpened = false;
						itemsContainer.setTouchable(Touchable.enabled);
						itemsScroll.setTouchable(Touchable.enabled);

					}
				})));
	}

	/**
	 * Fills the file chooser table with one Record per entry of directory, led by a ".." entry
	 * except at "/". Folder records descend by appending "/" and the folder name. File records
	 * pass the joined path to loadImage.
	 */
	public void loadDirectoryContents() {
		fileChooserTitle.setVisible(true);
		contents = Utilities.getDirectoryContents(directory);
		files.clear();

		if (!directory.equals("/"))	{
			Record r = new Record(new Image(atlas.findRegion("icon_folder")), "..", font, 15, maxWidth, Color.BLACK);
			r.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					// Going up cuts at the last slash. "//Pictures/Trips" becomes "//Pictures",
					// and "//Pictures" becomes "/", where no ".." entry is shown.
					int index = directory.lastIndexOf('/');
					if (index >= 0) {
						directory = directory.substring(0, index);
						loadDirectoryContents();
					}
					super.clicked(event, x, y);
				}
			});
			files.add(r).row();
		}

		for (int i = 0; i < contents.size(); i++) {
			if (contents.get(i).isDirectory()) {
				// Each record keeps its index and reads contents at click time. contents is
				// replaced only by the next load, which also rebuilds every record.
				final int index = i;
				Record r = new Record(new Image(atlas.findRegion("icon_folder")), 
						Utilities.limitedName(contents.get(i).name()), font, 15, maxWidth,
						Color.BLACK);
				r.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						directory = directory + "/" + contents.get(index).name();
						loadDirectoryContents();
						super.clicked(event, x, y);
					}
				});
				files.add(r).row();
			} else {
				final String fileName = contents.get(i).name();
				Record r = new Record(new Image(atlas.findRegion("icon_photo")), 
						Utilities.limitedName(fileName), font, 15, maxWidth,
						Color.BLACK);
				r.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						loadImage(directory + "/" + fileName, false, null);
						super.clicked(event, x, y);
					}
				});
				files.add(r).row();
			}
		}
	}

	/**
	 * Grows or shrinks the photo in the face picker by one step per call; the plus and minus
	 * buttons call it every frame while held. The step is ZOOM_PICTURE_DIFF divided by the picker
	 * size and by 20, so a difference of 100 on a 500-wide picker adds 0.01 to scaleX. Each scale
	 * is clamped to the min and max zoom. The image, its cell and faceTable then take the base
	 * size times the scale.
	 */
	public void changeSize(boolean plus, Cell<?> cell) {
		if (busyZoom) return;
		busyZoom = true;
		faceScroll.cancel();
		if (plus) {
			scaleX += ((Constants.ZOOM_PICTURE_DIFF/facePicker.getWidth()) /20f);
			if (scaleX <= Constants.FACE_PICKER_MIN_ZOOM) scaleX = Constants.FACE_PICKER_MIN_ZOOM;
			if (scaleX >= Constants.FACE_PICKER_MAX_ZOOM) scaleX = Constants.FACE_PICKER_MAX_ZOOM;
			scaleY += ((Constants.ZOOM_PICTURE_DIFF/facePicker.getHeight()) /20f);
			if (scaleY <= Constants.FACE_PICKER_MIN_ZOOM) scaleY = Constants.FACE_PICKER_MIN_ZOOM;
			if (scaleY >= Constants.FACE_PICKER_MAX_ZOOM) scaleY = Constants.FACE_PICKER_MAX_ZOOM;
		} else {
			scaleX -= ((Constants.ZOOM_PICTURE_DIFF/facePicker.getWidth()) /20f);
			if (scaleX <= Constants.FACE_PICKER_MIN_ZOOM) scaleX = Constants.FACE_PICKER_MIN_ZOOM;
			if (scaleX >= Constants.FACE_PICKER_MAX_ZOOM) scaleX = Constants.FACE_PICKER_MAX_ZOOM;				
			scaleY -= ((Constants.ZOOM_PICTURE_DIFF/facePicker.getHeight()) /20f);
			if (scaleY <= Constants.FACE_PICKER_MIN_ZOOM) scaleY = Constants.FACE_PICKER_MIN_ZOOM;
			if (scaleY >= Constants.FACE_PICKER_MAX_ZOOM) scaleY = Constants.FACE_PICKER_MAX_ZOOM;
		}
		float iWidth = imgWidth*scaleX;
		float iHeight = imgHeight*scaleY;
		
		faceImage.setSize(iWidth, iHeight);
		faceImage.setOrigin(iWidth / 2, iHeight / 2);
		cell.size(iWidth, iHeight);

		faceTable.setSize(iWidth, iHeight);
		faceTable.invalidate();
		faceScroll.invalidate();
		System.out.println("[AFTER] zoom, iWidth: " + iWidth + ", iHeight: " + iHeight + ", scaleX: " + scaleX + ", scaleY: " + scaleY);
		busyZoom = false;
	}

	
	/**
	 * Loads a picked file as faceTexture and sets up the face picker around it. If the file cannot
	 * be read, a warning appears that closes on tap or after three seconds, and the method
	 * returns. Otherwise the picker content is rebuilt around the image at scale 1, and every
	 * picker button gets fresh listeners. Apply screenshots the framed square into a new texture
	 * and turns it into a MaskedDecoration.
	 */
	public void loadImage(String fileName, boolean iosPicker, final ImagePickerCallback callback) {
		System.out.println("loadImage called: " + fileName);

		// The previous face texture is disposed before it is replaced.
		if (faceTexture != null) faceTexture.dispose();
		faceTexture = null;
		try{
			faceTexture = new Texture(Gdx.files.external(fileName));
		}catch (Exception e) {
			e.printStackTrace();
			faceTexture = null;
		}
		if (faceTexture == null) {

			if (fileWarning != null) fileWarning.remove();
			
			fileWarning = new Image(atlas.findRegion("komunikat"));
			fileWarning.setPosition(320-fileWarning.getWidth()/2, 480-fileWarning.getHeight()/2);
			
			fileWarning.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					fileWarning.remove();
					fileWarning = null;
					fileChooserBorder.setVisible(false);
					shadow.remove();
					super.clicked(event, x, y);
				}
			});
			stage.addActor(fileWarning);
			fileWarning.setVisible(true);
			
			// The three-second timeout is hosted on btnInfo's actions.
			btnInfo.addAction(sequence(delay(3), run(new Runnable() {
				public void run(){
					if (fileWarning != null) {
						fileWarning.remove();
						fileWarning = null;
					}
					fileChooserBorder.setVisible(false);
					if (shadow != null) shadow.remove();
				}
			})));
			return;
		}
		
		fileChooser.setVisible(false);

		facePicker.clearChildren();
		fileChooserTitle.setVisible(false);

		faceTable = new Table();

		faceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		faceImage = new Image(faceTexture);
		faceImage.setOrigin(faceImage.getWidth()/2, faceImage.getHeight()/2);
		final Cell imageCell = faceTable.add(faceImage);
		faceScroll = new ScrollPane(faceTable);
		faceScroll.setOverscroll(false, false);

		faceContainer = new Table();
		faceContainer.add(faceScroll);

		facePicker.add(faceContainer).fill().expand();

		facePickerGroup.setVisible(true);
		facePickerOverlay.setVisible(true);
		facePickerBorder.setVisible(true);

		scaleY = 1;
		scaleX = 1;

		imgWidth = faceImage.getWidth();
		imgHeight = faceImage.getHeight();

		// Listeners are cleared before new ones are added, because the same buttons are rebound
		// for each loaded image.
		facePickerRotateLeft.clearListeners();
		facePickerRotateLeft.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Left rotation adds 90 degrees; right rotation subtracts 90.
				faceImage.setRotation(faceImage.getRotation()+90);
			}
		});
		facePickerRotateRight.clearListeners();
		facePickerRotateRight.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				faceImage.setRotation(faceImage.getRotation()-90);
			}
		});
		
		clickZoom = false;
		
		facePickerPlus.clearListeners();
		facePickerPlus.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				clickZoom = true;

				// While the button is held, changeSize runs every frame. touchUp clears the
				// actions on faceImage to stop it.
				faceImage.addAction(forever(run(new Runnable() {
					@Override
					public void run() {
						changeSize(true, imageCell);
					}
				})));
				
				return true;
			}
			
			public void touchDragged (InputEvent event, float x, float y, int pointer) {
				System.out.println("2");

			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				faceImage.clearActions();
				faceTable.clearActions();				
				System.out.println("3");
				clickZoom = false;
			}
		});

		facePickerMinus.clearListeners();
		facePickerMinus.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				clickZoom = true;
				
				faceImage.addAction(forever(run(new Runnable() {
					@Override
					public void run() {
						changeSize(false, imageCell);
					}
				})));

				return true;
			}
			public void touchDragged (InputEvent event, float x, float y, int pointer) {
				System.out.println("2");

			}

			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				faceImage.clearActions();
				faceTable.clearActions();				
				System.out.println("3");
				clickZoom = false;
			}
		}); 

		facePickerApply.clearListeners();
		facePickerApply.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				// Hides the frame and buttons and redraws, so the capture shows only the photo.
				facePickerOverlay.setVisible(false);
				stage.draw();

				// The capture square is 427.4 units wide and starts 75 and 100 units into the
				// overlay. Both corners are converted to screen coordinates and flipped, and their
				// differences give the width and height.
				float sx = facePickerOverlay.getX() + 75;
				float sy = facePickerOverlay.getY() + 100;
				Vector2 vs = new Vector2(sx, sy);
				Vector2 ve = new Vector2(vs.x + 427.4f, vs.y + 427.4f);

				stage.toScreenCoordinates(vs, stage.getBatch().getTransformMatrix());
				stage.toScreenCoordinates(ve, stage.getBatch().getTransformMatrix());

				//flip y coordinate
				vs.y = (Gdx.graphics.getHeight() - vs.y);
				ve.y = (Gdx.graphics.getHeight() - ve.y);

				// The screenshot's pixel buffer is rewound to position 0 before the Texture is
				// made from it. The Pixmap is disposed once the texture exists.
				Pixmap pixmapa = Utilities.getScreenshot((int)vs.x, (int)vs.y, (int)(ve.x-vs.x), (int)(ve.y-vs.y), true, 10000);
				((Buffer) pixmapa.getPixels()).position(0);

				Texture texture = new Texture(pixmapa);
				pixmapa.dispose();
				
				if (fileChooser != null) fileChooser.setVisible(false);
				if (facePicker != null) {
					facePickerGroup.setVisible(false);
					facePickerOverlay.setVisible(false);
				}
				fileChooserBorder.setVisible(false);
				facePickerBorder.setVisible(false);
				
				if (shadow != null) { 
					shadow.setVisible(false);
				}

				// The photo decoration lands 116 to 1 units left of and below the tree centre. Its
				// texture goes into faceTextures, and justCreated is cleared so touchUp will not
				// delete it.
				MaskedDecoration decoration = new MaskedDecoration(game, Decorating.this, texture, atlas.findRegion("babka_photo1"),
						treeGroup.getX()+treeGroup.getWidth()/2-116 + game.rnd.nextInt(116), 
						treeGroup.getY() + treeGroup.getHeight()/2-116 + game.rnd.nextInt(116), 
						1f, AnchorPoint.UPPER_CENTER, DecorationType.FROM_FILE, game.shapeRenderer, Constants.BALL_RADIUS);
				
				decorations.add(decoration);
				decorationsGroup.addActor(decoration);
				decoration.justCreated = false;
				faceTextures.put(decoration, texture);
				// The source faceTexture is disposed; the decoration keeps only the captured
				// texture.
				faceTexture.dispose();

				if (lastDecoration != null) {
					lastDecoration.clearActions();
					lastDecoration.setScale(lastDecoration.oScale);
					if (lastDecoration.anim != null) {
						lastDecoration.addAction(lastDecoration.anim);
					}
				}
				lastDecoration = decoration;
				
				toolsButton.setVisible(true);

				facePickerOverlay.remove();
				// busyClick is released half a second later.
				btnInfo.addAction(sequence(delay(0.5f), run(new Runnable() {
					@Override
					public void run() {
						busyClick = false;
					}
				})));
				super.clicked(event, x, y);
			}
		});

		facePickerBack.clearListeners();
		facePickerBack.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				fileChooser.setVisible(true);
				fileChooserTitle.setVisible(true);
				facePickerGroup.setVisible(false);
				facePickerOverlay.setVisible(false);
				// For the native picker, Back reopens it with the same callback instead of showing
				// only the file list.
				if (iosPicker) {
					if (game.actionResolver != null) {
						game.actionResolver.showImagePicker(callback);
					}
				}
				super.clicked(event, x, y);
			}
		});

		facePickerExit.clearListeners();
		facePickerExit.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				fileChooser.setVisible(false);
				fileChooserTitle.setVisible(false);
				facePickerGroup.setVisible(false);
				facePickerOverlay.setVisible(false);
				fileChooserBorder.setVisible(false);
				
				if (shadow != null) {
					shadow.setVisible(false);
				}
				facePickerOverlay.remove();
				btnInfo.addAction(sequence(delay(0.5f), run(new Runnable() {
					@Override
					public void run() {
						busyClick = false;
					}
				})));
				super.clicked(event, x, y);
			}
		});

		// Pinch zoom uses the change in finger distance the way changeSize uses its step. A pinch
		// widening by 200 on a 500-wide picker adds 0.02 to scaleX.
		faceScroll.addListener(new ActorGestureListener(){
			public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown (event, x, y, pointer, button);
				System.out.println("touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
			}

			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp (event, x, y, pointer, button);
				System.out.println("touchUp, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);
			}
			
			public void zoom (InputEvent event, float initialDistance, float distance) {
				System.out.println("[BEFORE] zoom, initialDistance: " + initialDistance + ", distance: " + distance + ", scaleX: " + scaleX + ", scaleY: " + scaleY);
				float rate = (distance - initialDistance);
				faceScroll.cancel();
				scaleX += ((rate/facePicker.getWidth()) /20f);
				if (scaleX <= Constants.FACE_PICKER_MIN_ZOOM) scaleX = Constants.FACE_PICKER_MIN_ZOOM;
				if (scaleX >= Constants.FACE_PICKER_MAX_ZOOM) scaleX = Constants.FACE_PICKER_MAX_ZOOM;
				scaleY += ((rate/facePicker.getHeight()) /20f);
				if (scaleY <= Constants.FACE_PICKER_MIN_ZOOM) scaleY = Constants.FACE_PICKER_MIN_ZOOM;
				if (scaleY >= Constants.FACE_PICKER_MAX_ZOOM) scaleY = Constants.FACE_PICKER_MAX_ZOOM;
				
				float iWidth = imgWidth*scaleX;
				float iHeight = imgHeight*scaleY;
				
				faceImage.setSize(iWidth, iHeight);
				faceImage.setOrigin(iWidth / 2, iHeight / 2);
				imageCell.size(iWidth, iHeight);

				faceTable.setSize(iWidth, iHeight);
				faceTable.invalidate();
				faceScroll.invalidate();
				System.out.println("[AFTER] zoom, iWidth: " + iWidth + ", iHeight: " + iHeight + ", scaleX: " + scaleX + ", scaleY: " + scaleY);
				super.zoom(event, initialDistance, distance);
			}
		});
	}

	/**
	 * Removes the stage listener and the screen's actors, and disposes the background, shadow and
	 * font textures. Decorations are removed from the stage but stay in the list. If the shelf is
	 * open, they are first moved right by TREE_MOVE_OFFSET to match the closed layout that show()
	 * starts in.
	 */
	@Override
	public void dispose() {
		stage.removeListener(listener);

		background.remove();
		backgroundTexture.dispose();

		if (draggedDecoration != null) {
			draggedDecoration.remove();
		}

		for (Decoration dd : decorations) {
			if (shelfOpened) {
				dd.setX(dd.getX() + Constants.TREE_MOVE_OFFSET);
			}
			dd.remove();
		}

		lights.remove();
		treeGroup.remove();
		menuButton.remove();
		photoButton.remove();
		window.remove();

		boxesContainer.remove();
		if (itemsContainer != null) itemsContainer.remove();
		if (fileChooser != null) fileChooser.remove();
		if (facePicker != null) facePicker.remove();

		if (facePickerGroup != null) facePickerGroup.remove();
		if (facePickerOverlay != null) facePickerOverlay.remove();
		if (shadowTexture != null) { shadowTexture.dispose(); shadowTexture = null; }

		if (shadow != null) shadow.remove();
		if (fileChooserBorder != null) fileChooserBorder.remove();
		faceButton.remove();
		cleanButton.remove();

		fontTexture.dispose();

		if (animal != null) animal.remove(); 

		if (gift != null) { 
			gift.remove(); 
		}
		btnInfo.remove();

		toolsButton.hideAll();

	}

	/**
	 * True when the decoration's anchor point lies inside the tree group's bounds and inside
	 * treePolygon. The cheap bounds test rejects far points before the polygon test.
	 */
	public boolean canHang(Decoration d) {
		float x = d.getX() + d.anchorX;
		float y = d.getY() + d.anchorY;
		
		float minX = treeGroup.getX();
		float minY = treeGroup.getY();
		float maxX = minX + treeGroup.getWidth();
		float maxY = minY + treeGroup.getHeight();
		if (x < minX || x > maxX || y < minY || y > maxY) {
			return false;
		} else {
			return treePolygon.contains(x, y);
		}
	}

	/**
	 * The same two-stage test for a bare point, used for the spray cursor.
	 */
	public boolean canHang(float x, float y) {
		float minX = treeGroup.getX();
		float minY = treeGroup.getY();
		float maxX = minX + treeGroup.getWidth();
		float maxY = minY + treeGroup.getHeight();
		if (x < minX || x > maxX || y < minY || y > maxY) {
			return false;
		} else {
			return treePolygon.contains(x, y);
		}
	}

	/**
	 * Inclusive rectangle test of the anchor point against the item shelf's bounds; a point
	 * exactly on an edge counts as overlapping.
	 */
	public boolean overlapShelf(Decoration d) {
		float x = d.getX() + d.anchorX;
		float y = d.getY() + d.anchorY;
		
		float minX = itemsContainer.getX();
		float minY = itemsContainer.getY();
		float maxX = minX + itemsContainer.getWidth();
		float maxY = minY + itemsContainer.getHeight();
		return !(x < minX || x > maxX || y < minY || y > maxY);
	}

	/**
	 * The same inclusive shelf test for a bare touch point.
	 */
	public boolean overlapShelf(float x, float y) {
		float minX = itemsContainer.getX();
		float minY = itemsContainer.getY();
		float maxX = minX + itemsContainer.getWidth();
		float maxY = minY + itemsContainer.getHeight();
		return !(x < minX || x > maxX || y < minY || y > maxY);
	}

	/**
	 * The same inclusive test against the box strip, which stops decorations from being created
	 * over it.
	 */
	public boolean overlapBottomShelf(float x, float y) {
		float minX = boxesContainer.getX();
		float minY = boxesContainer.getY();
		float maxX = minX + boxesContainer.getWidth();
		float maxY = minY + boxesContainer.getHeight();
		return !(x < minX || x > maxX || y < minY || y > maxY);
	}

	/**
	 * Rebuilds the item shelf for one category. It counts items up to the first n for which none
	 * of the regions name+n, name+n+"_on" or name+n+"-1" exists. Each Item gets settings chosen by
	 * category and index, and only items marked visible join the scrolling table, whose height
	 * grows with each one. The new shelf starts hidden and untouchable, and callers reveal it.
	 */
	public void createShelf(int categoryIndex) {
		if (itemsContainer != null) itemsContainer.remove();

		int count = 0;
		while (atlas.findRegion(Constants.categoriesNames[categoryIndex] + (count+1)) != null ||
				atlas.findRegion(Constants.categoriesNames[categoryIndex] + (count+1) + "_on") != null ||
				atlas.findRegion(Constants.categoriesNames[categoryIndex] + (count+1) + "-1") != null) count++;
		items = new Item[count];

		itemsTable = new Table();

		Image shelf2Image = new Image(atlas.findRegion("szufladka4"));

		shelf2Offset = shelf2Image.getHeight();
		itemsTable.setHeight(shelf2Offset);

		for (int i = 0; i < count; i++) {

			// Category 4's first three items hang from the lower centre. Category 5 makes tree
			// tops (scale 0.8, or 0.7 for items 16 and 17), 12 makes sprays and 15 makes masks.
			// Items 1 and 2 of 8 and item 0 of 11 rotate on click. Items can lock outside the full
			// version except in categories 0 and 16. Gift items show only when openedGifts[i] is
			// set.
			final Item item = new Item(game, this, atlas, "szufladka6", Constants.categoriesNames[categoryIndex] + (i+1), "cien_pod_babki", 
					(categoryIndex == 4 && i <=2) ? AnchorPoint.LOWER_CENTER : AnchorPoint.UPPER_CENTER, 
					(categoryIndex == 5 ? DecorationType.TOP : (categoryIndex == 12 ? DecorationType.SPRAY : (categoryIndex == 15 ? DecorationType.MASK : DecorationType.NORMAL))), 
					(categoryIndex == 5 ? ((i != 16 && i != 17) ? 0.8f : 0.7f) : 1f), 
							(categoryIndex == 8 ? (i == 1 || i == 2) : categoryIndex == 11 ? (i == 0) : false), 
									i < Constants.SOUND_NAMES[categoryIndex].length ? Constants.SOUND_NAMES[categoryIndex][i] : null, 
											(i < Constants.ANIMS_LOOP_COUNT[categoryIndex].length ? Constants.ANIMS_LOOP_COUNT[categoryIndex][i] : -1), (game.full != 1 && categoryIndex != 16 && categoryIndex != 0), "btn_video",
											(categoryIndex == 16) ? game.openedGifts[i] : true, i, categoryIndex);

			item.lock.setVisible(false);
			items[i] = item;
			// Invisible items keep their slot in items, so array indexes still match item numbers.
			if (item.visible) {
				itemsTable.add(item).row();
				itemsTable.setHeight(itemsTable.getHeight() + item.getHeight());
			}
		}
		itemsScroll = new ScrollPane(itemsTable);
		itemsScroll.setScrollingDisabled(true, false);
		itemsScroll.setOverscroll(false, false);
		// Scrolling the shelf does not cancel other listeners' touch focus. The stage listener
		// therefore still gets touchDragged and touchUp for a drag that starts on an item.
		itemsScroll.setCancelTouchFocus(false);

		itemsContainer = new Shelf(game, 0, 0);
		
		itemsContainer.add(shelf2Image).height(shelf2Offset).row();

		itemsContainer.add(itemsScroll);

		shelfGroup.addActor(itemsContainer);
		itemsContainer.setVisible(false);
		itemsContainer.setTouchable(Touchable.disabled);
		itemsScroll.setTouchable(Touchable.disabled);
		resize(0, 0);
	}

	/**
	 * Opens a photo source. On iOS with a platform resolver, the native picker is shown and the
	 * built-in chooser is built hidden. On Android, permissions are requested first. Without a
	 * resolver, the chooser opens directly.
	 */
	public void createFacePickerWindow() {
		showFileChooser = true;

		if (game.actionResolver != null) {
			if (Gdx.app.getType() == ApplicationType.iOS) {
				showFileChooser = false;
				ImagePickerCallback callbackImagePick = new ImagePickerCallback() {
					@Override
					public void imagePickingCancelled() {
						// Cancelling the native picker removes the dimming layer and releases
						// busyClick.
						shadow.setVisible(false);
						shadow.remove();
						busyClick = false;
						fileChooserBorder.setVisible(false);
					}
					@Override
					public void imagePicked(String fileName) {
						// A picked file shows the border and goes to loadImage with iosPicker
						// true. This callback is passed along so Back can reopen the picker.
						fileChooserBorder.setVisible(true);
						loadImage(fileName, true, this);
					}
				};
				game.actionResolver.showImagePicker(callbackImagePick);
				continueShowingFacePicker();

			} else if (Gdx.app.getType() == ApplicationType.Android) {
				// Continues when askForPermissions returns true, and also from gotPermissions when
				// that callback fires.
				if (game.actionResolver.askForPermissions(new PermissionsCallback(){
					@Override
					public void gotPermissions() {
						continueShowingFacePicker();
					}
				})) {
					continueShowingFacePicker();
				}
			}
		} else {
			continueShowingFacePicker();
		}
	}

	/**
	 * Builds the file chooser window, the face picker window and the picker's button overlay from
	 * scratch, after removing any previous chooser, picker and shadow. The chooser lists from "/",
	 * and both windows share the border style centred on (320, 480). The chooser is added only
	 * when showFileChooser is set. The picker group and overlay are added hidden for loadImage to
	 * reveal.
	 */
	public void continueShowingFacePicker() {

		if (fileChooser != null) fileChooser.remove();
		if (facePicker != null) facePicker.remove();
		if (shadow != null) shadow.remove();

		if (shadow != null) {
			shadow.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
			shadow.setVisible(true);
			stage.addActor(shadow);
		}

		Image borderImage = new Image(atlas.findRegion("border_tlo"));
		Window.WindowStyle fileChooserStyle = new Window.WindowStyle(font, Color.BLACK, borderImage.getDrawable());
		fileChooser = new Window("", fileChooserStyle);
		fileChooser.setSize(borderImage.getWidth(), borderImage.getHeight());
		fileChooser.setPosition(320-fileChooser.getWidth()/2,480-fileChooser.getHeight()/2);
		fileChooser.setModal(true);
		fileChooser.setMovable(false);
		fileChooser.pad(30f);
		// The text width leaves the 30-unit padding on each side of the window.
		maxWidth = fileChooser.getWidth() - 60f;

		topPanel = new Group();
		fileChooserTitle = new Image(atlas.findRegion("choose_a_file"));
		fileChooserTitle.setX(20);
		// Closing the chooser hides the windows and the dimming layer and releases busyClick,
		// without removing them from the stage.
		fileChooserExit = new ImageButton2(game, this, atlas, "btn_exit", null, 0f, 0, 1, null, new Runnable() {
			public void run() {
				if (fileChooser != null) fileChooser.setVisible(false);
				if (facePicker != null) {
					facePickerGroup.setVisible(false);
					facePickerOverlay.setVisible(false);
				}
				fileChooserBorder.setVisible(false);
				if (shadow != null) shadow.setVisible(false);
				busyClick = false;
			}
		});
		fileChooserExit.setX(fileChooser.getWidth()-60f-fileChooserExit.getWidth());
		topPanel.addActor(fileChooserTitle);
		topPanel.addActor(fileChooserExit);
		topPanel.setSize(fileChooser.getWidth()-60f, fileChooserExit.getHeight());
		fileChooser.add(topPanel).row();

		files = new Table();

		directory = "/";

		loadDirectoryContents();

		filesScroll = new ScrollPane(files);
		filesScroll.setScrollingDisabled(true, false);
		filesScroll.setOverscroll(false, false);

		filesContainer = new Table();
		filesContainer.add(filesScroll);

		fileChooser.add(filesContainer);

		if (showFileChooser) {
			stage.addActor(fileChooser);
		}

		fileChooserBorder = new Image(atlas.findRegion("border"));
		fileChooserBorder.setPosition(fileChooser.getX(), fileChooser.getY());
		fileChooserBorder.setTouchable(Touchable.disabled);
		if (!showFileChooser) {
			fileChooserBorder.setVisible(false);
		}
		stage.addActor(fileChooserBorder);


		facePickerGroup = new Group();
		facePickerGroup.setPosition(320-fileChooser.getWidth()/2,480-fileChooser.getHeight()/2);

		facePicker = new Window("", fileChooserStyle);
		facePicker.setSize(borderImage.getWidth(), borderImage.getHeight());
		facePicker.setModal(true);
		facePicker.setMovable(false);
		facePicker.pad(30f);

		facePickerGroup.setVisible(false);
		facePickerGroup.addActor(facePicker);

		stage.addActor(facePickerGroup);

		facePickerOverlay = new Group();
		facePickerOverlay.setVisible(false);
		facePickerOverlay.setPosition(facePickerGroup.getX(), facePickerGroup.getY());
		facePickerBorder = new Image(atlas.findRegion("border_wycinanie"));
		facePickerBorder.setTouchable(Touchable.disabled);
		facePickerBorder.setVisible(false);
		facePickerOverlay.addActor(facePickerBorder);

		// The overlay buttons are placed at positions local to the picker: apply at the bottom
		// right, back and exit at the top, and rotate and zoom along the bottom.
		facePickerApply = new ImageButton2(game, this, atlas, "btn_ok", null, facePicker.getWidth()-100.0f, 40, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerApply);

		facePickerBack = new ImageButton2(game, this, atlas, "btn_prev", null, 40.0f, facePicker.getHeight()-100, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerBack);

		facePickerExit = new ImageButton2(game, this, atlas, "btn_exit", null, facePicker.getWidth()-100, facePicker.getHeight()-100, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerExit);

		facePickerRotateLeft = new ImageButton2(game, this, atlas, "btn_rotate_left", null, 40f, 40f, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerRotateLeft);

		facePickerRotateRight = new ImageButton2(game, this, atlas, "btn_rotate_right", null, 140f, 40f, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerRotateRight);

		facePickerPlus = new ImageButton2(game, this, atlas, "btn_powieksz", null, 240f, 40f, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerPlus);

		facePickerMinus = new ImageButton2(game, this, atlas, "btn_zmniejsz", null, 340f, 40f, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
		facePickerOverlay.addActor(facePickerMinus);

		stage.addActor(facePickerOverlay);

	}

	/**
	 * Shows the delete-all confirmation over the dimming layer. The window is built once and
	 * reused after that. Yes removes every decoration and disposes every photo texture, and both
	 * answers close the window.
	 */
	public void clear() {

		if (clearWindow != null) { clearWindow.remove(); }
		if (shadow != null) shadow.remove();
		if (shadow != null) {
			shadow.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
			shadow.setVisible(true);
			stage.addActor(shadow);
		}

		if (clearWindow == null) {

			Image board = new Image(atlas.findRegion("wndkosz"));

			Window.WindowStyle clearWindowStyle = new Window.WindowStyle(font, Color.BLACK, board.getDrawable());

			clearWindow = new Window("", clearWindowStyle);
			clearWindow.setSize(board.getWidth(), board.getHeight());
			clearWindow.setPosition(320-clearWindow.getWidth()/2,480-clearWindow.getHeight()/2);

			clearWindow.setModal(true);
			clearWindow.setMovable(false);

			clearGroup = new Group();
			clearGroup.setSize(board.getWidth(), board.getHeight());

			clearYes = new ImageButton2(game, this, atlas, "kosz_yes", null, 71.0f, 351.0f, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
				public void run() {
					// During a gift or shelf animation, Yes only closes the window and leaves the
					// decorations alone.
					if (giftShowed || shelfOpening || shelfClosing) {
						shadow.setVisible(false);
						shadow.remove();

						clearWindow.setVisible(false);
						clearWindow.remove();
						return;
					}

					toolsButton.hideAll();

					for (Decoration dd : decorations) {
						dd.remove();
					}
					// Photo textures are disposed before both collections are emptied, so none
					// stays allocated.
					for (MaskedDecoration md : faceTextures.keySet()) {
						faceTextures.get(md).dispose();
					}
					faceTextures.clear();

					decorations.clear();
					shadow.setVisible(false);
					shadow.remove();
					clearWindow.setVisible(false);
					clearWindow.remove();
				}
			});

			clearNo = new ImageButton2(game, this, atlas, "kosz_delete", null, 322.0f, 351.0f, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
				public void run() {
					shadow.setVisible(false);
					shadow.remove();
					clearWindow.setVisible(false);
					clearWindow.remove();
				}
			});

			clearGroup.addActor(clearYes);
			clearGroup.addActor(clearNo);

			clearWindow.add(clearGroup);

		}

		clearWindow.setVisible(true);

		stage.addActor(clearWindow);

	}

	/**
	 * Builds a new shadow and purchase window on each call, replacing earlier ones, and shows
	 * them. The shadow image, at 0.1 alpha, doubles as the window background. The layout offers a
	 * rewarded-ad button, a buy button behind a ParentGate and a restore button, all offset by the
	 * gutters.
	 */
	public void purchase() {
		if (purchaseWindow != null) { purchaseWindow.remove(); purchaseWindow = null; }
		if (shadow != null) { shadow.remove(); shadow = null; }

		shadowTexture = new Texture(Gdx.files.internal("backgrounds/cien.png"));
		Texture bgTexture = new Texture(Gdx.files.internal("backgrounds/menu_tlo.png"));
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shadowTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		shadow = new Image(shadowTexture);
		shadow.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);

		Color c = shadow.getColor();
		shadow.setColor(c.r, c.g, c.b, 0.1f);

		stage.addActor(shadow);



		if (purchaseWindow == null) {

			Image board = shadow;
			board.setColor(c.r, c.g, c.b, 0.1f);
			Window.WindowStyle clearWindowStyle = new Window.WindowStyle(font, Color.BLACK, board.getDrawable());

			purchaseWindow = new Window("", clearWindowStyle);
			purchaseWindow.setSize(board.getWidth(), board.getHeight());
			purchaseWindow.setPosition(0,0);

			purchaseWindow.setModal(true);
			purchaseWindow.setMovable(false);

			purchaseGroup = new Group();
			purchaseGroup.setSize(shadow.getWidth(), shadow.getHeight());
			purchaseGroup.setPosition(0, 0);

			Image bYellow1 = new Image(atlas.findRegion("btn_yellow"));

			// Half the yellow button's height. With a 120-high button, the second yellow button
			// and the buy row sit 120 below y 480.
			float testNum = (float)bYellow1.getHeight() / 2;

			bYellow1.setPosition(320 - bYellow1.getWidth() / 2 + Xmas.gutterWidth, 480 + Xmas.gutterHeight);

			Image bYellow2 = new Image(atlas.findRegion("btn_yellow"));
			bYellow2.setPosition(320 - bYellow2.getWidth() / 2 + Xmas.gutterWidth, (480 - testNum * 2) + Xmas.gutterHeight);

			btnVideo = new Image(atlas.findRegion("btn_video"));
			btnVideo.setPosition(320 - btnVideo.getWidth() / 2 + Xmas.gutterWidth, (480 + btnVideo.getHeight() * 2) + Xmas.gutterHeight);

			Texture btnFreeTexture = new Texture(Gdx.files.internal("btn_free.png"));
			btnFreeTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

			btnFree = new Image(btnFreeTexture);
			btnFree.setPosition(320 - btnFree.getWidth() / 2 + Xmas.gutterWidth, (480) + Xmas.gutterHeight);

			Image buyIcon = new Image(atlas.findRegion("Icon-72@2x"));
			buyIcon.setPosition(320 - buyIcon.getWidth() / 2 + Xmas.gutterWidth, (480 - testNum * 2) + buyIcon.getHeight() * 3 / 2 + Xmas.gutterHeight);

			Texture buyFontTexture = new Texture(Gdx.files.internal("font/font_christmas_3.png"), true);
			buyFontTexture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
			Label.LabelStyle buyFontStyle = new Label.LabelStyle();
			buyFontStyle.font = new BitmapFont(Gdx.files.internal("font/font_christmas_3.fnt"), new TextureRegion(buyFontTexture), false);

			Label rewardedTextLabel = new Label(rewardedText, buyFontStyle);
			rewardedTextLabel.setAlignment(Align.center, Align.center);
			rewardedTextLabel.setPosition(320 - rewardedTextLabel.getWidth() / 2 - 10 + Xmas.gutterWidth, (480 + rewardedTextLabel.getHeight() / 1.5f + Xmas.gutterHeight));

			Label buyTextLabel = new Label(buyText, buyFontStyle);
			buyTextLabel.setAlignment(Align.center, Align.center);
			buyTextLabel.setPosition(320 - buyTextLabel.getWidth() / 2 - 10 + Xmas.gutterWidth, (480 - testNum * 2) + buyTextLabel.getHeight() + Xmas.gutterHeight);

			purchaseGroup.addActor(bYellow1);
			purchaseGroup.addActor(bYellow2);
			purchaseGroup.addActor(btnVideo);
			purchaseGroup.addActor(btnFree);
			purchaseGroup.addActor(buyIcon);
			purchaseGroup.addActor(buyTextLabel);
			purchaseGroup.addActor(rewardedTextLabel);

			// Both stay hidden until render sees that a rewarded ad is ready.
			btnFree.setVisible(false);
			btnVideo.setVisible(false);

			btnFree.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					btnFree.setVisible(false);
					btnVideo.setVisible(false);
					// Reward completion is picked up in render through isRewardedWatched, which
					// then closes this window.
					game.actionResolver.showRewardAds();
				}
			});


			// Purchasing sits behind a ParentGate. Without a platform resolver, passing the gate
			// only closes the window.
			purchaseYes = new ImageButton2(game, this, atlas, "btn_buy", null, (320 - (buyIcon.getWidth() * 2) / 2) - 27 + Xmas.gutterWidth, (480 - testNum * 2) + 54 + Xmas.gutterHeight, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
				public void run() {

					ParentGate pg = new ParentGate(new ParentGateCallback() {
						@Override
						public void passed() {
							if (game.actionResolver == null) {
								shadow.setVisible(false);
								shadow.remove();
								purchaseWindow.setVisible(false);
								purchaseWindow.remove();
							} else {
								game.makePurchase(new PurchaseCallback() {

									@Override
									public void purchasedItem(String purchasedProductId, String prefsPrice) {

										// Stores a hash of a device string as fullId, marks the
										// game full and hides the banner.
										game.prefs.putInteger("fullId", Utilities.generateUniqueDeviceString(game).hashCode());
										game.prefs.flush();
										game.full = 1;
										if (game.actionResolver != null) {
											game.actionResolver.hideBanner();
										}

										// The UI changes are posted as an action, so they run
										// during the next stage.act.
										background.addAction(Actions.run(new Runnable() {

											@Override
											public void run() {
												if (game.full == 1 && items != null) {
													for (Item item : items) {
														item.locked = false;
														item.lock.remove();
													}
												}
												shadow.setVisible(false);
												shadow.remove();
												purchaseWindow.setVisible(false);
												purchaseWindow.remove();

											}
										}));
									}
									@Override
									public void purchaseCancelled() {
										shadow.setVisible(false);
										shadow.remove();
										purchaseWindow.setVisible(false);
										purchaseWindow.remove();
									}

								});
							}
						}
					});

					stage.addActor(pg);

				}
			});

			purchaseNo = new ImageButton2(game, this, atlas, "btn_x2", null, 640f - 100f + Xmas.gutterWidth, 960 - 100 + Xmas.gutterHeight, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
				public void run() {
					// Closing works only while the shelf is open. It also closes the shelf and
					// resets the rewarded-ad flag.
					if (shelfOpened) {
						shadow.setVisible(false);
						shadow.remove();
						purchaseWindow.setVisible(false);
						purchaseWindow.remove();
						if (game.actionResolver != null && game.full == 0) {
							game.actionResolver.showAd4Kids();
						}
						closeShelf();
						game.actionResolver.actionSetIsRewardedAdWatched(false);
					}
				}
			});

			purchaseRestore = new ImageButton2(game, this, atlas, "btn_restore", null, (buyIcon.getWidth() / 2) + (320 - 54 + Xmas.gutterWidth), (480 - testNum * 2) + 54 + Xmas.gutterHeight, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
				public void run() {

					// Without a platform resolver, restore just closes the window.
					if (game.actionResolver == null) {
						shadow.setVisible(false);
						shadow.remove();
						purchaseWindow.setVisible(false);
						purchaseWindow.remove();
					} else {

						game.restorePurchases(new PurchaseCallback() {

							@Override
							public void purchasedItem(String purchasedProductId, String prefsPrice) {
								// Restore accepts either of two product ids as the full unlock;
								// any other id changes nothing.
								if (purchasedProductId.equals("full") || purchasedProductId.equals("com.rosapp.choinka.full")) {
									game.full = 1;
									game.prefs.putInteger("fullId", Utilities.generateUniqueDeviceString(game).hashCode());
									game.prefs.flush();
									if (game.actionResolver != null) {
										game.actionResolver.hideBanner();
									}

									background.addAction(Actions.run(new Runnable() {

										@Override
										public void run() {
											if (game.full == 1 && items != null) {
												for (Item item : items) {
													item.locked = false;
													item.lock.remove();
												}
											}
											shadow.setVisible(false);
											shadow.remove();
											purchaseWindow.setVisible(false);
											purchaseWindow.remove();
										}
									}));
								}
							}

							@Override
							public void purchaseCancelled() {
								// A cancelled restore closes the window through a posted action,
								// the same way a success does.
								background.addAction(Actions.run(new Runnable() {

									@Override
									public void run() {
										shadow.setVisible(false);
										shadow.remove();
										purchaseWindow.setVisible(false);
										purchaseWindow.remove();

									}
								}));
							}

						});
					}
				}
			});

			purchaseGroup.addActor(purchaseYes);
			purchaseGroup.addActor(purchaseNo);
			purchaseGroup.addActor(purchaseRestore);

			purchaseWindow.add(purchaseGroup);

			shadow.setVisible(true);
		}

		shadow.setVisible(true);

		purchaseWindow.setVisible(true);
		stage.addActor(purchaseWindow);

	}

	/**
	 * Adds spray dots at (x, y) while a spray is selected and spraying is set, at most once per 60
	 * ms after the last burst that landed. Each dot is offset by -9 to 10 units on each axis and
	 * kept only if canHang accepts it. The volume follows whether any dot landed, and the cursor
	 * follows the finger only over the tree.
	 */
	public void sprayAt(float x, float y) {

		if (currentSpray > 0 && spraying) {
			long ct = System.currentTimeMillis();
			
			if (ct - lastSprayDrawTime > 60) {
				
				spraySound.setVolume(0.5f);
				boolean sound = false;
				// The loop bound is redrawn on each pass. One dot is always tried, a second with
				// chance 2/3, and after that a third with chance 1/3.
				for (int i = 0; i < game.rnd.nextInt(3) + 1; i++) {
					int sprayIndex = game.rnd.nextInt(sprays[currentSpray-1].length);
					Decoration d = new Decoration(game, this, atlas, new String[] {currentSpray + "-" + (sprayIndex+1)}, 0, new int[] {0}, new float[] {0f}, 
							x + (game.rnd.nextInt(20) + 1-10), y + (game.rnd.nextInt(20) + 1-10), 1, -1, AnchorPoint.CENTER, DecorationType.SPRAY, false, null, sprayIndex, 12);
					d.setTouchable(Touchable.disabled);
					if (canHang(d)) {
						sound = true;
						decorations.add(d);
						decorationsGroup.addActor(d);
						lastSprayDrawTime = ct;
					}
				}
				if (sound) {
					spraySound.setVolume(0.5f);
				} else {
					spraySound.setVolume(0.0f);
				}
			}
			if (draggedSpray != null) {
				if (canHang(x, y)) {
					draggedSpray.setVisible(true);
					draggedSpray.setPosition(x-10, y - draggedSpray.getHeight()/2-30);
				} else {
					draggedSpray.setVisible(false);
				}
			}
		}

	}

	/**
	 * Creates a Decoration from draggedItem's frames and settings, adds it to the list and the
	 * stage, and makes it the dragged decoration. It plays the item's easter-egg sound or the
	 * stars sound and starts the drop effect at the armed touch point. With hideOriginal set, the
	 * shelf image and shadow are hidden until touchUp.
	 */
	public void createDecoration(float x, float y, boolean hideOriginal) {
		Decoration d = new Decoration(game, this, atlas, draggedItem.frameFileNames, 0, draggedItem.sequence, draggedItem.durations, 
				x, y, 1, draggedItem.animsCount, draggedItem.anchorPoint, draggedItem.decorationType, draggedItem.rotateOnClick, draggedItem.sound, draggedItem.itemIndex, draggedItem.category);

		decorations.add(d);
		decorationsGroup.addActor(d);
		draggedDecoration = d;


		if (draggedItem.easterEgg != null) {
			draggedItem.easterEgg.play();
		} else {
			stars.play();
		}
		itemsScroll.cancel();


		Vector2 vStart; 

		if (draggedItem.toogleImage == null) {
			if (draggedItem.big) {
				Image ii = new Image(atlas.findRegion(draggedItem.frameFileNames[0]));
				vStart = new Vector2(ii.getX(), ii.getY()-ii.getHeight()/4);
			} else {
				vStart = new Vector2(draggedItem.image.getX(), draggedItem.image.getY());
			}
		} else {
			vStart = new Vector2(draggedItem.toogleImage.getX(), draggedItem.toogleImage.getY());
		}

		vStart = draggedItem.localToStageCoordinates(vStart);

		float width, height;

		if (draggedItem.toogleImage == null) {
			width = draggedItem.image.getWidth() / 2;
			height = draggedItem.image.getHeight() / 2;
		} else {
			width = draggedItem.toogleImage.getWidth() / 2;
			height = draggedItem.toogleImage.getHeight() / 2;
		}

		// The touch point and the start position are the reference points that touchDragged
		// offsets from. An item image 80 by 100 touched at (400, 500) gives a start of (360, 450),
		// centring the decoration on the finger.
		d.touchStartX = x;
		d.touchStartY = y;

		d.startX = x - width;
		d.startY = y - height;

		d.setPosition(d.startX, d.startY);

		game.dropEffect.setPosition(startX, startY);

		game.dropEffect.start();

		if (hideOriginal) {
			draggedItem.image.setVisible(false);
			hiddenItem = draggedItem.image;
			draggedItem.shadow.setVisible(false);
			hiddenShadow = draggedItem.shadow;
		}

	}

	/**
	 * Replaces the drag cursor with the item's "_dragging" image and toggles the spray selection.
	 * With spray 2 selected, picking spray 3 toggles 2 off and selects 3. Picking 3 again sets
	 * currentSpray to -1 and toggles 3 off.
	 */
	public void createSpray(float startX, float startY) {
		if (draggedSpray != null) draggedSpray.remove();
		draggedSpray = new Image(atlas.findRegion(draggedItem.imageFileName + "_dragging"));
		draggedSpray.setPosition(startX, startY);
		draggedSpray.setVisible(false);

		stage.addActor(draggedSpray);
		itemsScroll.cancel();
		if (currentSpray > 0) {
			if (draggedItem.sprayIndex != currentSpray) {
				items[currentSpray-1].toogleImage.userClick();
			}
		}
		if (draggedItem.toogleImage.toogled) {
			currentSpray = -1;
		} else {
			currentSpray = draggedItem.sprayIndex;
		}
		draggedItem.toogleImage.userClick();
	}

	/**
	 * Reports an item as locked unless its RewardedVideo timestamp, keyed by category name plus
	 * one-based item number, is at most RewardTime old. With RewardTime at 7,200,000, a stamp
	 * 1,000,000 ms old gives dif 6,200,000 and unlocks. A stamp 8,000,000 ms old gives -800,000,
	 * locks, and has its stored value reset to 0. The full version and category 17 never lock.
	 */
	public boolean checkLocked(long now, int category, int s) {
		Preferences prefs = Gdx.app.getPreferences("RewardedVideo");
		
		long l = 0;
		String key = "";
		
		try {
			key = Constants.categoriesNames[category] + "" + (s +1);
			l = prefs.getLong(key, 0);
		} catch (NullPointerException a) {
		}
		
		// Using now - 1 makes dif equal RewardTime - 1, which is always inside the window.
		if (category == 1) {
			l = now -1; //pionek!
		}
		
		long dif = l + RewardTime- now;
		boolean inWindow = !(dif <= RewardTime && dif >= 0);
		if (inWindow) {
			prefs.putLong(key, 0);
			prefs.flush();
		}
		inWindow = game.full != 1 && category != 17 ? inWindow : false;
		
		return inWindow;
	}

	/**
	 * The same window test keyed by a file name. Names starting with "1_" are always inside the
	 * window, while names starting with "17", and the full version, never lock. An expired nonzero
	 * stamp is reset to 0.
	 */
	public boolean checkLockedName(long now, String fileName) {
		Preferences prefs = Gdx.app.getPreferences("RewardedVideo");
		long l = 0;
		try {
			l = prefs.getLong(fileName, 0);
		} catch (NullPointerException a) {
		}

		if (fileName.substring(0, 2).equals("1_")) { //pionek!
			l = now - 1;
		}
		
		long dif = l + RewardTime - now;
		boolean a3 = dif <= RewardTime;
		boolean a4 = dif >= 0;
		boolean inWindow = !(a3 && a4);
		if (!(a3 && a4)) {
			if (l != 0) {
				prefs.putLong(fileName, 0);
				prefs.flush();
			}
		}
		inWindow = game.full != 1 && !fileName.substring(0, 2).equals("17") ? inWindow : false;
		
		return inWindow;
	}
	
	/**
	 * The same window test over the RewardedVideoCategory preferences, keyed by category name.
	 * Categories numbered 1 or below, category 17 and the full version never lock. An expired
	 * nonzero stamp is reset to 0.
	 */
	public boolean checkLockedCategory(long now, String category) {
		Preferences prefs = Gdx.app.getPreferences("RewardedVideoCategory");
		
		long l = 0;
		try {
			l = prefs.getLong(category, 0);
		} catch (NullPointerException a) {
		}
		int cat;
		// The category number comes from the first two characters, or from the first one when
		// those do not parse. "13_spray" gives 13, and a name starting "1_" gives 1 after "1_"
		// fails to parse.
		try {
			cat = Integer.parseInt(category.substring(0, 2));
		} catch (NumberFormatException b) {
			cat = Integer.parseInt(category.substring(0, 1));
		}
		
		long dif = l + RewardTime - now;
		boolean a3 = dif <= RewardTime;
		boolean a4 = dif >= 0;
		boolean inWindow = !(a3 && a4);
		if (!(a3 && a4)) {
			if (l != 0) {
				prefs.putLong(category, 0);
				prefs.flush();
			}
		}
		inWindow = game.full != 1 && cat > 1 && cat != 17 ? inWindow : false;
		return inWindow;
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
