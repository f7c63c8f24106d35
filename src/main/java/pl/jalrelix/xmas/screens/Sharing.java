/*
 * Shows the finished card: a decorated tree image built from a pixmap handed in from outside, a
 * background, action buttons and an editable greeting label. show() builds the actors, then
 * loadTree() must run once the pixmap is set, because it turns that pixmap into a texture and is
 * the only place that adds the actors to the shared stage. The save and email buttons go through
 * saveNow(), which captures the card area with screenshot() and writes it to external storage. The
 * file is then passed to game.actionResolver, which emails it or saves it, reports the result and
 * may switch back to the Decorating screen.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.nio.Buffer;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.extras.Utilities;
import pl.jalrelix.xmas.interfaces.InputCallback;
import pl.jalrelix.xmas.interfaces.PermissionsCallback;
import pl.jalrelix.xmas.ui.ImageButton2;

public class Sharing implements Screen {

    /**
     * Distance from the circle's centre to the inner end of each line; it is used as a negative
     * origin y so that every line pivots on the circle's centre.
     */
    public static final float SMALLER_CIRCLE_RADIUS = 10;
    /**
     * Number of lines around the circle, spaced 360 / 12 = 30 degrees apart.
     */
    public static final int LINES_COUNT = 12;
    private Xmas game;

    /**
     * Gates the nextLine chain: while false, the next step removes the lines and stops. The email
     * button's touchUp clears it.
     */
    private boolean openingExtras = false;
    private Stage stage;

    private Image background;
    private Texture backgroundTexture;

    private ImageButton2 email;
    private ImageButton2 save;
    private ImageButton2 twitter;
    private ImageButton2 facebook;
    private ImageButton2 edit;
    private ImageButton2 exit;

    private Label greetingsLabel;
    private Texture fontTexture;

    /**
     * Current greeting text, shared by the label, the edit dialog's starting text and the cancel
     * path.
     */
    private String greetings = "Merry Christmas!\nYour ";

    private TextureAtlas atlas;

    /**
     * Must be assigned before loadTree() is called; its pixels become the decorated tree texture.
     */
    public Pixmap pixmap;

    private Image decoratedTree;
    private Texture decoratedTreeTexture;

    private Image homeCircle;
    private Image[] homeLines;


    /**
     * External file name used by the save button; it starts empty, so the caller must set it
     * before saving.
     */
    public String cardFileName;
    boolean isMail = false;


    public Sharing(Xmas game) {
        this.game = game;
        stage = game.stage;
        // Queued on the shared manager so the click sound loads with the other pending assets;
        // nothing is drawn until show().
        game.manager.load("sounds/clickPierwszy" + Xmas.SOUNDS_EXT, Sound.class);

        cardFileName = "";
        pixmap = null;
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() runs before draw() so that delayed action sequences, such as the nextLine steps,
        // advance every frame.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        if (game.actionResolver != null) {
            game.actionResolver.changeScreen(getClass().getSimpleName());
        }

        backgroundTexture = new Texture(Gdx.files.internal("backgrounds/kartka_tlo.png"));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Image(backgroundTexture);
        background.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);

        // The atlas must already be finished in the manager, which queues it elsewhere; get()
        // throws for an asset that is not loaded.
        atlas = game.manager.get("sharing/sharing.atlas", TextureAtlas.class);

        email = new ImageButton2(game, this, atlas, "btn_email", null, 210, 230, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, null);
        email.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isMail = true;
                if (game.actionResolver != null) {
                    if(Gdx.app.getType() == Application.ApplicationType.Android) {
                        // When askForPermissions returns true the card is saved at once; otherwise
                        // saving waits until gotPermissions is called back.
                        if(game.actionResolver.askForPermissions(new PermissionsCallback() {
                            @Override
                            public void gotPermissions() {
                                saveNow("card.png", true);
                            }
                        })) {
                            saveNow("card.png", true);
                        }
                    }
                    else
                        saveNow("card.png", true);
                }
                else {
                    saveNow("card.png", true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                openingExtras = false;
                homeCircle.remove();
                homeCircle.clearActions();
                for(int i=0; i< LINES_COUNT; i++) {
                    homeLines[i].remove();
                }
            }
        });
        save = new ImageButton2(game, this, atlas, "btn_save", null, 340, 215, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
            @Override
            public void run() {
                if (game.actionResolver != null) {
                    if(Gdx.app.getType() == Application.ApplicationType.Android) {
                        if(game.actionResolver.askForPermissions(new PermissionsCallback() {
                            @Override
                            public void gotPermissions() {
                                // Same permission flow as the email button, but it writes to
                                // cardFileName and shows a toast instead of sending mail.
                                saveNow(cardFileName, false);
                            }
                        })) {
                            saveNow(cardFileName, false);
                        }
                    }
                    else
                        saveNow(cardFileName, false);
                }
                else {
                    saveNow(cardFileName, false);
                }
            }
        });

        twitter = new ImageButton2(game, this, atlas, "btn_twitter", null, 350, 215, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
            @Override
            public void run() {
            }
        });
        facebook = new ImageButton2(game, this, atlas, "btn_facebook", null, 450, 210, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
            @Override
            public void run() {
            }
        });
        edit = new ImageButton2(game, this, atlas, "btn_edit", null, 470, 210, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
            @Override
            public void run() {
                if (game.actionResolver != null) {
                    // The dialog opens with the current greeting; the result arrives in
                    // InputTextListener.
                    game.actionResolver.inputText(greetings, new InputTextListener());
                }
            }
        });
        exit = new ImageButton2(game, this, atlas, "btn_kartka_exit", null, 555, 875, 1, "sounds/clickPierwszy" + Xmas.SOUNDS_EXT, new Runnable() {
            @Override
            public void run() {
                if (game.actionResolver != null) {
                    // An ad is shown only when a resolver exists and game.full is 0; either way
                    // the screen returns to Decorating.
                    if (game.full == 0) {
                        game.actionResolver.showAd4Kids();
                    }
                }
                game.setScreen(Sharing.this, "Decorating");
            }
        });


        // Mipmaps together with MipMapLinearLinear minification keep the greeting text smooth when
        // the font is drawn scaled down.
        fontTexture = new Texture(Gdx.files.internal("font/wishes.png"), true);
        fontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = new BitmapFont(Gdx.files.internal("font/wishes.fnt"), new TextureRegion(fontTexture), false);
        style.fontColor = Color.WHITE;
        greetingsLabel = new Label(greetings, style);
        greetingsLabel.setPosition(50, 70);
        greetingsLabel.setSize(540, 80);
        greetingsLabel.setAlignment(Align.center, Align.center);

        homeCircle = new Image(atlas.findRegion("home_circle", 1));
        homeLines = new Image[LINES_COUNT];
        for (int i = 0; i < LINES_COUNT; i++) {
            // Circle and lines share one atlas name: index 1 is the circle and index 2 is a line
            // segment.
            homeLines[i] = new Image(atlas.findRegion("home_circle", 2));
            // The origin sits SMALLER_CIRCLE_RADIUS below the line's bottom centre, and nextLine
            // places that bottom 10 units above the circle's centre, so rotation pivots exactly on
            // the centre.
            homeLines[i].setOrigin(homeLines[i].getWidth() / 2, -SMALLER_CIRCLE_RADIUS);
        }

    }

    private void saveNow(final String fileName, final boolean shareEmail) {
        try {
            // postRunnable runs the capture on the render thread at the start of the next frame,
            // outside input handling, where stage.draw() and reading pixels are valid.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Pixmap pixmap = screenshot();
                    Utilities.saveScreenshot(Gdx.files.external(fileName), pixmap);
                    // screenshot() allocates a new Pixmap on each call, so it is freed right after
                    // writing.
                    pixmap.dispose();
                    if (game.actionResolver != null) {
                        if (shareEmail) {
                            game.actionResolver.sendEmail(fileName, Gdx.files.getExternalStoragePath(), null, null);
                            game.setScreen(Sharing.this, "Decorating");
                        }
                        else {
                            // On iOS the file is copied into the photo library and the toast
                            // appears only when saveImage returns true; other platforms just
                            // report the file name.
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                if (game.actionResolver.saveImage(cardFileName, Gdx.files.getExternalStoragePath())) {
                                    game.actionResolver.showToast("Card saved to photo library!");
                                }
                            } else {
                                game.actionResolver.showToast("Card saved to: " + cardFileName);
                            }
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places line number step around the circle, then schedules the next step 0.1 s later through
     * homeCircle's actions. After the last line it captures and emails the card.
     */
    private void nextLine(final int step) {
        if(!openingExtras) {
            homeCircle.clearActions();
            for(int i=0; i< LINES_COUNT; i++) {
                homeLines[i].remove();
            }
            return;
        }
        // The line's bottom centre is placed SMALLER_CIRCLE_RADIUS above the circle's centre,
        // which matches the origin set in show().
        homeLines[step].setPosition(homeCircle.getX() + homeCircle.getWidth()/2 - homeLines[step].getWidth()/2, homeCircle.getY() + homeCircle.getHeight()/2 + SMALLER_CIRCLE_RADIUS);
        // For example, step 3 gives 3 / 12 * 360 = 90 degrees.
        homeLines[step].setRotation((float)step/ LINES_COUNT * 360);
        stage.addActor(homeLines[step]);

        // When step 11 finishes, 12 lines are on screen; the capture runs 0.1 s later so the last
        // line has been drawn.
        if(step+1== LINES_COUNT) {
            homeCircle.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Pixmap pixmap = screenshot();
                    Utilities.saveScreenshot(Gdx.files.external("card.png"), pixmap);
                    pixmap.dispose();
                    if (game.actionResolver != null) {
                        game.actionResolver.sendEmail("card.png", Gdx.files.getExternalStoragePath(), null, null);
                        if(Gdx.app.getType() == Application.ApplicationType.Android)
                            game.setScreen(Sharing.this, "Decorating");
                    }
                }
            })));
        }
        else {
            homeCircle.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    nextLine(step + 1);
                }
            })));
        }
    }

    /**
     * Precondition: show() has run and pixmap is set. Rewinding the pixel buffer to position 0
     * lets the Texture upload read the pixmap from its start.
     */
    public void loadTree() {
        ((Buffer) pixmap.getPixels()).position(0);

        Gdx.app.log("loadTree", System.currentTimeMillis() + "");


        decoratedTreeTexture = new Texture(pixmap);
        decoratedTreeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        decoratedTree = new Image(decoratedTreeTexture);
        decoratedTree.setRotation(-4.2f);
        // Fits the tree into a 468 x 950 box while keeping its aspect ratio; a 936 x 1900 texture
        // scales by 0.5 to exactly 468 x 950.
        Vector2 scaling = Scaling.fit.apply(decoratedTreeTexture.getWidth(), decoratedTreeTexture.getHeight(), 960 / 2 - 12, 1900 / 2);
        decoratedTree.setSize(scaling.x, scaling.y);
        // Keeps the tree's top edge at y 928 whatever height the fit produced; 928 - 950 = -22 in
        // the example above.
        decoratedTree.setPosition(57, 928 - scaling.y);
        stage.addActor(decoratedTree);

        // Add order is draw order, so the tree is drawn beneath the background, buttons and label.
        stage.addActor(background);
        stage.addActor(email);
        stage.addActor(save);
        stage.addActor(edit);
        stage.addActor(exit);

        stage.addActor(greetingsLabel);
    }

    public Pixmap screenshot() {
        // The buttons, the circle and the lines are hidden so that only the card content is drawn
        // into the captured frame.
        exit.setVisible(false);
        email.setVisible(false);
        save.setVisible(false);
        twitter.setVisible(false);
        facebook.setVisible(false);
        edit.setVisible(false);
        homeCircle.setVisible(false);
        for(int i=0; i< LINES_COUNT; i++) {
            homeLines[i].setVisible(false);
        }

        stage.draw();

        Vector2 screenshotLocation = new Vector2(0, 0);
        Vector2 screenshotSize = new Vector2(Xmas.BASE_WIDTH, Xmas.BASE_HEIGHT);

        // The stage rectangle from (0, 0) to (BASE_WIDTH, BASE_HEIGHT) is mapped to screen pixels;
        // toScreenCoordinates gives y downward from the top.
        stage.toScreenCoordinates(screenshotLocation, stage.getBatch().getTransformMatrix());
        stage.toScreenCoordinates(screenshotSize, stage.getBatch().getTransformMatrix());
        // Flips y to a bottom-left origin, as framebuffer reads use, so the width and height
        // become the differences between the two corners.
        screenshotLocation.y = Gdx.graphics.getHeight() - screenshotLocation.y;
        screenshotSize.y= Gdx.graphics.getHeight() - screenshotSize.y;
        Pixmap pixmap2 = Utilities.getScreenshot((int)screenshotLocation.x, (int)screenshotLocation.y, (int)(screenshotSize.x-screenshotLocation.x), (int)(screenshotSize.y-screenshotLocation.y), true, 1000);

        exit.setVisible(true);
        email.setVisible(true);
        save.setVisible(true);
        twitter.setVisible(true);
        facebook.setVisible(true);
        edit.setVisible(true);
        homeCircle.setVisible(true);
        for(int i=0; i< LINES_COUNT; i++) {
            homeLines[i].setVisible(true);
        }
        // The caller owns the returned pixmap and must dispose it.
        return pixmap2;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Actors are removed rather than disposing the stage, because the stage is shared through
        // the game. decoratedTreeTexture is set only by loadTree(), so that must have run first.
        background.remove();
        backgroundTexture.dispose();
        email.remove();
        save.remove();
        twitter.remove();
        facebook.remove();
        edit.remove();
        exit.remove();
        greetingsLabel.remove();
        fontTexture.dispose();
        decoratedTreeTexture.dispose();
        decoratedTree.remove();
        homeCircle.remove();
        for(int i=0; i< LINES_COUNT; i++) {
            homeLines[i].remove();
        }
    }

    /**
     * Receives the result of the platform text dialog started by the edit button.
     */
    class InputTextListener implements InputCallback {

        @Override
        public void enteredText(String text) {
            greetingsLabel.setText(text);
            greetings = text;
        }

        @Override
        public void cancelled() {
            // Restores the label from the last accepted text.
            greetingsLabel.setText(greetings);
        }
    }
}
