/*
 * Root game object that builds shared state in create() and routes the back key, screen switches,
 * exit and in-app purchases. Order in create(): set up purchasing, pick the sound extension, size
 * the stage, queue music, load particles, read preferences, build every screen, then show
 * "Splash". The screens map, keyed by name, and the currentScreen name drive screen switching;
 * both setScreen overloads and the back-key listener read and update them. Purchases go through
 * gdx-pay when usingGdxPay() is true, otherwise through actionResolver. Both paths report success
 * to the PurchaseCallback stored by the last makePurchase or restorePurchases call.
 */
package pl.jalrelix.xmas;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.HashMap;
import java.util.Random;

import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.extras.Utilities;
import pl.jalrelix.xmas.interfaces.ActionResolver;
import pl.jalrelix.xmas.interfaces.PurchaseCallback;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.screens.Extras;
import pl.jalrelix.xmas.screens.Menu;
import pl.jalrelix.xmas.screens.Sharing;
import pl.jalrelix.xmas.screens.Splash;

public class Xmas extends Game implements ApplicationListener {

	public AssetManager manager;

	public Sound backSound;
	public ActionResolver actionResolver;
	public ShapeRenderer shapeRenderer;
	/**
	 * Half the difference between the base size and the computed viewport along each axis; set in
	 * create() and applied to the camera once in resize().
	 */
	public static int gutterWidth, gutterHeight;
	public static final int BASE_WIDTH = 640, BASE_HEIGHT = 960;
	public static String SOUNDS_EXT = ".ogg";
	public boolean[] openedGifts;
	public Random rnd;
	public Stage stage;
	public Music music;
	public Preferences prefs;
	public ParticleEffect dropEffect, boxEffect;
	
	//IAP
	public static final String APPSTORE_INAPP_ID = "com.rosapp.choinka.full";
	public static final String GOOGLE_PLAY_INAPP_ID = "full";
	public static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	/**
	 * Unlock flag as 0 or 1; set to 1 by the three-argument constructor or by the stored fullId
	 * check in create(), and exit() tests it against 0.
	 */
	public int full = 0;
	public boolean isFull = false;
	
	/**
	 * closing and busy make the back key do nothing; switchingScreen stops overlapping
	 * transitions.
	 */
	public boolean busy = false, musicOn, closing = false, switchingScreen = false;
	/**
	 * Key into screens of the screen now shown; null until create() ends by switching to "Splash".
	 */
	public String currentScreen;
	public int musicIndex;
	public HashMap<String, Screen> screens;
	public static final boolean AMAZON_VERSION = false;
	public double safeAreaY;
	private boolean alreadyTranslatedViewport = false;
	/**
	 * Callback that processTransaction() notifies; replaced on every purchase or restore request.
	 */
	private PurchaseCallback purchaseCallback = null;
	
	public Xmas() {
		actionResolver = null;
	}
	public Xmas(ActionResolver ar) {
		actionResolver = ar;
	}
	public Xmas(ActionResolver ar, boolean full) {
		actionResolver = ar;
		if (full)	this.full = 1;
	}
	
	@Override
	public void create() {
		
		// Offers are registered for both store identifiers, and the observer is installed only if
		// a purchase manager exists; otherwise purchase events are never delivered.
		if (usingGdxPay()) {
			PurchaseSystem.onAppRestarted();
			if (PurchaseSystem.hasManager()) {
				PurchaseManagerConfig pmc = new PurchaseManagerConfig();
				pmc.addOffer(new Offer()
				.setType(OfferType.ENTITLEMENT)
				.setIdentifier(Xmas.GOOGLE_PLAY_INAPP_ID));
				pmc.addOffer(new Offer()
				.setType(OfferType.ENTITLEMENT)
				.setIdentifier(Xmas.APPSTORE_INAPP_ID));
				pmc.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, Xmas.GOOGLE_PLAY_KEY);
				pmc.addStoreParam(PurchaseManagerConfig.STORE_NAME_IOS_APPLE, "ios");
	
				PurchaseSystem.install(new PurchaseObserver() {
					@Override
					public void handleInstall() {
						Gdx.app.log("Gdx-pay", "handleInstall()");
					}
					@Override
					public void handleInstallError(Throwable e) {
						Gdx.app.log("Gdx-pay", "handleInstallError(): " + e.getLocalizedMessage());
					}
					@Override
					public void handleRestore (Transaction[] transactions) {
						Gdx.app.log("Gdx-pay", "handleRestore(): " + transactions.length);
						// restored becomes true if any transaction matches this platform's
						// product, so a list with only foreign identifiers gives the "cannot be
						// restored" message rather than the "no purchase" one.
						boolean restored = false;
						for (int i = 0; i < transactions.length; i++) {
							if (processTransaction(transactions[i])) {
								restored = true;
							}
						}
						
						if (restored) {
							showAlert("Your purchase has been restored. Thank you!");
						} else if (transactions.length == 0){
							showAlert("There's no purchase to be restored.");
						} else {
							showAlert("Your purchase cannot be restored.");
						}
					}
					@Override
					public void handleRestoreError(Throwable e) {
						Gdx.app.log("Gdx-pay", "handleRestoreError(): " + e.getLocalizedMessage());
						showAlert("Restore error: " + e.getLocalizedMessage());
					}
					@Override
					public void handlePurchase(Transaction transaction) {
						Gdx.app.log("Gdx-pay", "handlePurchase(): " + transaction.getIdentifier());
						processTransaction(transaction);
					}
					@Override
					public void handlePurchaseError(Throwable e) {
						Gdx.app.log("Gdx-pay", "handlePurchaseError(): " + e.getLocalizedMessage());
						showAlert("Purchase error: " + e.getLocalizedMessage());
					}
					@Override
					public void handlePurchaseCanceled() {
						Gdx.app.log("Gdx-pay", "handlePurchaseCanceled()");
					}}, pmc);
				
			} else {
				Gdx.app.log("Gdx-pay", "Error: purchase system not initialized!");
			}
		}
		
		// Must run before the music is queued below, since the asset path is built from
		// SOUNDS_EXT.
		if (Gdx.app.getType() == ApplicationType.iOS)
			SOUNDS_EXT = ".mp3";
		
		Gdx.input.setCatchBackKey(true);
		rnd = new Random();
		float viewportWidth, viewportHeight;
		// Wide screens keep height 960 and widen; tall screens keep width 640 and grow taller.
		// E.g. 1080x1920 gives ratio 0.5625, below 2/3, so height is 640/0.5625 ≈ 1137.8,
		// gutterHeight (1137.8-960)/2 truncates to 88, gutterWidth 0; 1536x2048 gives ratio 0.75,
		// width 720, gutterWidth 40.
		float ratio = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
		if (ratio > 16f / 24f || Math.abs(ratio - 16f / 24f) < 0.01f) { // 16:24 2:3 4:6
			viewportHeight = BASE_HEIGHT;
			viewportWidth = ratio * BASE_HEIGHT;
		} else {
			viewportHeight = BASE_WIDTH / ratio;
			viewportWidth = BASE_WIDTH;
		}
		stage = new Stage(new ExtendViewport(BASE_WIDTH, BASE_HEIGHT));
		gutterWidth = (int) (Math.abs(BASE_WIDTH - viewportWidth) / 2f);
		gutterHeight = (int) (Math.abs(BASE_HEIGHT - viewportHeight) / 2f);
		Gdx.input.setInputProcessor(stage);
		shapeRenderer = new ShapeRenderer();
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent e, int keycode) {
				// Back is always consumed by returning true; it quits from Menu or Splash and
				// otherwise jumps straight to Menu, disposing the current screen, with no
				// transition.
				if (keycode == Input.Keys.BACK) {
					if (!closing && !busy) {
						if (backSound != null) backSound.play();
						if (currentScreen.equals("Menu") || currentScreen.equals("Splash"))
							Xmas.this.exit();
						else 
							setScreen(screens.get(currentScreen), "Menu");
					}
					return true;
				} else
					return super.keyDown(e, keycode);
			}
		});
		manager = new AssetManager();
		// nextInt(3)+1 picks track 1, 2 or 3.
		musicIndex = rnd.nextInt(3) + 1;
		manager.load("music/muzyczka" + musicIndex + SOUNDS_EXT, Music.class);
		if (Gdx.app.getType() != ApplicationType.Applet && Gdx.app.getType() != ApplicationType.WebGL && !Gdx.files.external(Constants.CARDS_DIR).exists()) {
			Gdx.files.external(Constants.CARDS_DIR).mkdirs();
		}
		dropEffect = new ParticleEffect();
		dropEffect.load(Gdx.files.internal("particles/drop.p"), Gdx.files.internal("particles"));
		dropEffect.allowCompletion();
		boxEffect = new ParticleEffect();
		boxEffect.load(Gdx.files.internal("particles/shelf.p"), Gdx.files.internal("particles"));
		boxEffect.allowCompletion();
		prefs = Gdx.app.getPreferences("Xmas");
		musicOn = prefs.getBoolean("musicOn", true);
		// The unlock persists as the hash of a device string, so it holds only on the device that
		// stored it; a constructor-supplied 1 is kept when the hash does not match.
		String deviceId = Utilities.generateUniqueDeviceString(this);
		if (deviceId.hashCode() == prefs.getInteger("fullId", 0))
			full = 1;
		else if (full != 1)
			full = 0;
		// Preference keys openedGift1 to openedGift24 map to indices 0 to 23.
		openedGifts = new boolean[24];
		for (int i = 1; i <= 24; i++) {
		  openedGifts[i-1] = prefs.getBoolean("openedGift" + i, false);
		}
		screens = new HashMap<String, Screen>();
		screens.put("Splash", new Splash(this));
		screens.put("Menu", new Menu(this));
		screens.put("Extras", new Extras(this));
		screens.put("Decorating", new Decorating(this));
		screens.put("Sharing", new Sharing(this));
		
		// Passing null means no previous screen is disposed on this first switch.
		setScreen(null, "Splash");
	}
	
	/**
	 * Shows the named screen, then disposes the given old one, after the switch so it is never
	 * disposed while still current. An unknown name returns null and leaves the screen and
	 * currentScreen unchanged.
	 */
	public Screen setScreen(Screen currentScreen, String nextScreen) {
		Screen s = screens.get(nextScreen);
		if (s != null) {
			setScreen(s);
			
			if (currentScreen != null)
				currentScreen.dispose();
			this.currentScreen = nextScreen;
			return s;
		}
		return null;
	}
	
	
	/**
	 * Slides the stage root up over one second, swaps screens while it is off screen, slides it
	 * back, and only then re-enables touch and clears switchingScreen. A call during a running
	 * transition is ignored.
	 */
	public void setScreenWithTransition(final Screen old, final String name) {
		if (switchingScreen)
			return;
		switchingScreen = true;
		stage.getRoot().setTouchable(Touchable.disabled);
		stage.addAction(sequence(
			moveTo(0, stage.getHeight(), 1, Interpolation.exp5),
			run(new Runnable() { public void run() {
				setScreen(old, name);
			}}),
			moveTo(0, 0, 1, Interpolation.exp5),
			run(new Runnable() { public void run() {
				switchingScreen = false;
				stage.getRoot().setTouchable(Touchable.enabled);
			}})
		));
	}

	
	@Override
	public void dispose() {
		manager.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
		// prevents gutterWidth and gutterHeight from being continuously
		// translated on each resize() call
		if (!alreadyTranslatedViewport) {
			// Only the first resize updates the viewport, so later size changes leave the stage's
			// viewport as first set.
			stage.getViewport().update(width, height);
			stage.getCamera().translate(-gutterWidth, -gutterHeight, 0);
			alreadyTranslatedViewport = true;
		}
		// Forwards every resize to the current screen once create() has set a name.
		if (currentScreen != null && !currentScreen.equals("")) {
			screens.get(currentScreen).resize(width, height);
		}
	}
	
	public void exit() {
		// Setting closing first makes the back key ignore presses during the one-second fade.
		closing = true;
		if (Gdx.files.external("card.png").exists()) 
			Gdx.files.external("card.png").delete();
		stage.addAction(sequence(
			fadeOut(1, Interpolation.pow5Out),
			run(new Runnable() {
				public void run() {
					// Disposes only the asset manager, then calls the resolver's audio hook if the
					// game is not unlocked, and quits.
					dispose();
					if (actionResolver != null && full == 0)
						actionResolver.runLeadboltAudio();
					Gdx.app.exit();
				}
			})
		));
	}
	
	public void makePurchase(PurchaseCallback pc) {
		purchaseCallback = pc;
		// On gdx-pay the product identifier follows the platform; other platforms send no request.
		// Without gdx-pay, only a resolver reporting isHuaweiBackendProject() receives the request
		// and the callback directly.
		if (usingGdxPay()) {
			if (Gdx.app.getType() == ApplicationType.Android) {
				PurchaseSystem.purchase(Xmas.GOOGLE_PLAY_INAPP_ID);
			} else if (Gdx.app.getType() == ApplicationType.iOS){
				PurchaseSystem.purchase(Xmas.APPSTORE_INAPP_ID);
			}
		} else {
			// Huawei specific behaviour
			if (actionResolver != null && actionResolver.isHuaweiBackendProject()) {
				actionResolver.makePurchase(Xmas.GOOGLE_PLAY_INAPP_ID, "", pc);
			}
		}
	}
	
	public void restorePurchases(PurchaseCallback pc) {
		purchaseCallback = pc;
		if (usingGdxPay()) {
			// Results arrive asynchronously in the observer's handleRestore or handleRestoreError
			// installed in create().
			PurchaseSystem.purchaseRestore();
		} else {
			// Huawei specific behaviour
			if (actionResolver != null && actionResolver.isHuaweiBackendProject()) {
				actionResolver.checkPurchases(pc);
			}
		}
	}
	
	/**
	 * Returns true only when the platform matches the store and the identifier matches that
	 * store's product and a callback is set; handleRestore counts these returns.
	 */
	private boolean processTransaction(Transaction transaction) {
		if (Gdx.app.getType() == ApplicationType.Android && transaction.getIdentifier().equals(Xmas.GOOGLE_PLAY_INAPP_ID)) {
			if (purchaseCallback != null) {
				purchaseCallback.purchasedItem(Xmas.GOOGLE_PLAY_INAPP_ID, "");
				return true;
			} else {
				Gdx.app.log("gdx-pay", "purchaseCallback is null");
			}
			return false;
		} else if (Gdx.app.getType() == ApplicationType.iOS && transaction.getIdentifier().equals(Xmas.APPSTORE_INAPP_ID)) {
			if (purchaseCallback != null) {
				purchaseCallback.purchasedItem(Xmas.GOOGLE_PLAY_INAPP_ID, "");
				return true;
			} else {
				Gdx.app.log("gdx-pay", "purchaseCallback is null");
			}
			return false;
		} else {
			Gdx.app.log("gdx-pay", "unknown transaction: " + transaction.getIdentifier());
			return false;
		}
	}
	
	/**
	 * Without an actionResolver the message is dropped silently.
	 */
	public void showAlert(final String message) {
		if (actionResolver != null) {
			actionResolver.showToast(message);
		}
	}
	
	// returns true unless this is a Huawei backend project
	public boolean usingGdxPay() {
		if (actionResolver == null || !actionResolver.isHuaweiBackendProject())
			return true;
		return false;
	}

}
