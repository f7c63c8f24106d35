/*
 * Builds the main menu scene on the shared stage each time the screen is shown, and tears the
 * actors down again in dispose. The menu has six tree buttons that open the decorating screen, a
 * parents button that asks a parental gate before opening the extras screen, a bouncing music
 * toggle and a bouncing info button. Layout near the top is shifted down by the safe-area height
 * from the platform resolver, and interstitial ads are requested on every show after the first
 * when the game is not the full build. The openingExtras flag decides whether the ring-line
 * animation in nextLine keeps going or is cleared.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.interfaces.ParentGateCallback;
import pl.jalrelix.xmas.ui.ImageButton2;
import pl.jalrelix.xmas.ui.ToogleImageButton;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Screen driven by the game's screen switching: the constructor runs once, while show, render and
 * dispose run on the same Menu instance, so the boolean flags below survive between visits.
 */
public class Menu implements Screen {

    private Xmas game;
    private Stage stage;

    public static final int LINES_COUNT = 12;
    public static final float SMALLER_CIRCLE_RADIUS = 10f;

    private Image background;
    private Texture backgroundTexture;
    private Image btnParents;
    private Image title;
    private Image[] homeLines;
    private Image homeCircle;
    private TextureAtlas atlas;
    private boolean musicToogleMoving = false;
    private boolean infoMoving = false;
    private boolean openingExtras = false;
    /**
     * Per-instance flag, so only the first show of this Menu object skips the interstitial ad.
     */
    private boolean firstTime = true;

    private ToogleImageButton musicToogle;
    public Image btnInfo;

    private ImageButton2[] trees;

    /**
     * Safe-area inset read in show and subtracted from the y of the top-row widgets; stays 0 when
     * there is no action resolver.
     */
    double safeAreaY = 0;

    public Menu(final Xmas game) {
        this.game = game;
        this.stage = game.stage;

        // Only queues the click sound on the asset manager; it is loaded whenever the manager is
        // next updated, before the tree buttons and toggle use it.
        game.manager.load("sounds/clickPierwszy" + Xmas.SOUNDS_EXT, Sound.class);


    }

    @Override
    public void render(float delta) {
        // Clears, advances actions, then draws the stage; the filled black rectangle is drawn
        // afterwards so it covers any actor in the band from y 1226.5 upward across x -64 to 704.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        stage.getCamera().update();

        // The shape renderer must use the stage camera's matrix so the rectangle is in the same
        // world units as the actors.
        game.shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(0, 0, 0, 1);
        game.shapeRenderer.rect(-64, 1226.5f, 768, 100);
        game.shapeRenderer.end();
    }

    // Draws the ring lines one by one; once all are shown, opens the extras screen
    private void nextLine(final int step) {

        // When the parents button has been released, openingExtras is false: pending delays are
        // cancelled and every line drawn so far is taken off the stage, ending the chain.
        if (!openingExtras) {
            homeCircle.clearActions();
            for (int i = 0; i < LINES_COUNT; i++) {
                homeLines[i].remove();
            }
            return;
        }

        // Each line starts just above the circle centre, SMALLER_CIRCLE_RADIUS up; with its origin
        // set to (width/2, -radius) in show, rotation pivots exactly on the circle centre.
        homeLines[step].setPosition(homeCircle.getX() + homeCircle.getWidth() / 2 - homeLines[step].getWidth() / 2, homeCircle.getY() + homeCircle.getHeight() / 2 + SMALLER_CIRCLE_RADIUS);
        // Steps are 360/12 = 30 degrees apart, e.g. step 3 gives 3/12*360 = 90 degrees.
        homeLines[step].setRotation(step / (float) LINES_COUNT * 360);
        stage.addActor(homeLines[step]);

        // The chain runs on homeCircle's actions with a 0.1 s gap, so all 12 lines take about 1.2
        // s before the extras screen opens; clearing homeCircle's actions stops it.
        if (step + 1 == LINES_COUNT) {


            homeCircle.addAction(sequence(delay(0.1f), run(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(Menu.this, "Extras");
                }
            })));
        } else {
            homeCircle.addAction(sequence(delay(0.1f), run(new Runnable() {
                @Override
                public void run() {
                    nextLine(step + 1);
                }
            })));
        }
    }

    @Override
    public void show() {
        // Computed before any widget is placed, since the top-row positions and the bounce targets
        // below all subtract it.
        safeAreaY = game.actionResolver != null ? game.actionResolver.checkSafeArea() : 0;

        if (game.actionResolver != null){
            game.actionResolver.changeScreen(this.getClass().getSimpleName());
        }

        // A new background texture is created on every show; dispose releases it together with the
        // actors.
        backgroundTexture = new Texture(Gdx.files.internal("backgrounds/menu_tlo.png"));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Image(backgroundTexture);
        background.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
        stage.addActor(background);


        atlas = game.manager.get("menu/menu.atlas", TextureAtlas.class);

        homeCircle = new Image(atlas.findRegion("home_circle", 1));


        homeLines = new Image[LINES_COUNT];
        for (int i = 0; i < LINES_COUNT; i++) {
            homeLines[i] = new Image(atlas.findRegion("home_circle", 2));
            // Origin lies below the image by the radius, which makes nextLine's rotation swing the
            // line around the circle centre instead of its own corner.
            homeLines[i].setOrigin(homeLines[i].getWidth() / 2, -SMALLER_CIRCLE_RADIUS);
        }

        btnParents = new Image(atlas.findRegion("for_parents"));
        btnParents.setPosition(10, (float) (Xmas.gutterHeight+850-safeAreaY));
        btnParents.setScale(0.75f);
        btnParents.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                ParentGate pg=new ParentGate(new ParentGateCallback() {
                    @Override
                    public void passed() {
                        game.setScreen(Menu.this, "Extras");
                    }
                });
                stage.addActor(pg);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Releasing the button stops any ring-line animation: the flag makes a pending
                // nextLine bail out, and clearing the circle's actions drops the queued step.
                openingExtras = false;
                homeCircle.remove();
                homeCircle.clearActions();
                for (int i = 0; i < LINES_COUNT; i++) {
                    homeLines[i].remove();
                }
            }
        });
        stage.addActor(btnParents);

        title = new Image(atlas.findRegion("tytul"));
        title.setPosition(150, (float) (Xmas.gutterHeight+890-safeAreaY - title.getHeight()/2-20));
        title.setScale(0.9f);
        stage.addActor(title);

        trees = new ImageButton2[6];

        // Two columns and three rows: x = 80 + (i % 2) * 260 and y = 50 + (i / 2) * 250, so i = 3
        // sits at (340, 300) and i = 5 at (340, 550).
        for (int i = 0; i < 6; i++) {

            // Tree numbers are 1-based, j runs 1..6, and the value is copied into a final local so
            // each Runnable keeps its own tree.
            final int j = i + 1;

            trees[i] = new ImageButton2(game, Menu.this, atlas, "menu_btn" + j, null, 80 + i % 2 * 260, 50 + i / 2 * 250, 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
                @Override
                public void run() {
                    ((Decorating) game.screens.get("Decorating")).treeIndex = j;
                    game.setScreen(Menu.this, "Decorating");
                }
            });
            stage.addActor(trees[i]);
        }


        musicToogle = new ToogleImageButton(game, Menu.this, atlas, "btn_music_off", "btn_music_on", 550, (float) (Xmas.gutterHeight+850-safeAreaY), 1f, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, game.musicOn, new Runnable() {
            @Override
            public void run() {
                // Flips the saved preference and flushes at once, then starts or stops music only
                // if its playing state differs, so repeated taps never restart a track.
                game.musicOn = !game.musicOn;
                game.prefs.putBoolean("musicOn", game.musicOn);
                game.prefs.flush();

                if (game.musicOn) {
                    if (!game.music.isPlaying()) {
                        game.music.play();
                    }
                } else {
                    if (game.music.isPlaying()) {
                        game.music.stop();
                    }
                }
            }
        });
        musicToogle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores clicks while the bounce runs; the flag is cleared by the last action in
                // the sequence.
                if (musicToogleMoving) {
                    return;
                }
                musicToogleMoving = true;
                // moveTo first snaps back to the resting spot, then the button dips 20 units and
                // rises again over 0.6 s in total.
                musicToogle.addAction(sequence(moveTo(550, (float) (Xmas.gutterHeight+850-safeAreaY)), moveBy(0, -20, 0.3f), moveBy(0, 20, 0.3f), run(new Runnable() {
                    @Override
                    public void run() {
                        musicToogleMoving = false;
                    }
                })));
            }
        });
        stage.addActor(musicToogle);

        btnInfo = new Image(atlas.findRegion("btn_info"));
        btnInfo.setPosition(490, (float) (Xmas.gutterHeight+890-safeAreaY));
        btnInfo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (infoMoving) {
                    return;
                }

                infoMoving = true;

                // Same bounce as the music toggle; the info window is added only after it
                // finishes, and infoMoving blocks extra windows until then.
                btnInfo.addAction(sequence(moveTo(490, (float) (Xmas.gutterHeight+890-safeAreaY)), moveBy(0, -20, 0.3f), moveBy(0, 20, 0.3f), run(new Runnable() {
                    @Override
                    public void run() {

                        InfoWindow infoWindow = new InfoWindow(game, atlas);
                        stage.addActor(infoWindow);

                        infoMoving = false;
                    }
                })));
            }
        });

        stage.addActor(btnInfo);


        // Resumes music when returning to the menu with music enabled and nothing playing.
        if (!game.music.isPlaying() && game.musicOn) {
            game.music.play();
        }



        // With a resolver and full == 0, the first show skips the ad and later shows request one;
        // the banner is hidden in both cases.
        if (game.actionResolver != null && game.full == 0) {
            if (firstTime) {
                firstTime = false;
            } else {
                game.actionResolver.showAd4Kids();
            }
            game.actionResolver.hideBanner();
        }

    }

    @Override
    public void resize(int width, int height) {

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

    @Override
    public void dispose() {

        // Removes every actor show added from the shared stage and frees the background texture
        // this screen created.
        background.remove();
        backgroundTexture.dispose();
        btnParents.remove();
        title.remove();
        for (ImageButton2 b : trees) {
            b.remove();
        }
        musicToogle.remove();
        for (int i = 0; i < LINES_COUNT; i++) {
            homeLines[i].remove();
        }
        btnInfo.remove();


    }
}
