/*
 * Shows a background, a logo and a "Loading" label while the game's AssetManager loads queued
 * assets one update per frame. show() queues three atlases on the manager and builds the display
 * from assets it loads itself. Once update() first reports completion, render() fetches the
 * looping music and switches to Menu.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import pl.jalrelix.xmas.Xmas;

public class Splash implements Screen {

    private Xmas game;
    private Stage stage;

    private Texture backgroundTexture;
    private Image background;

    private TextureAtlas loadingAtlas;
    private TextureAtlas menuAtlas;
    private BitmapFont font;

    /**
     * Ensures that music setup and the screen switch happen only once, even if render() runs again
     * after completion.
     */
    private boolean loaded = false;


    public Splash(Xmas game) {
        this.game = game;

        stage = game.stage;
    }

    @Override
    public void show() {
        backgroundTexture = new Texture(Gdx.files.internal("backgrounds/menu_tlo.png"));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Image(backgroundTexture);
        background.setPosition(-64, -212.5f);
        stage.addActor(background);
        // These atlases are loaded directly, not through the manager, so dispose() must free them.
        loadingAtlas = new TextureAtlas(Gdx.files.internal("loading/loading.atlas"));
        menuAtlas = new TextureAtlas(Gdx.files.internal("menu/menu.atlas"));

        // Queued only; loading happens step by step through manager.update() in render().
        game.manager.load("decorating/decorating.atlas", TextureAtlas.class);
        game.manager.load("menu/menu.atlas", TextureAtlas.class);
        game.manager.load("sharing/sharing.atlas", TextureAtlas.class);

        double offset = 0;
        // A safe-area inset from the platform layer; it moves the logo down and the label up by
        // the same amount, and stays 0 without a resolver.
        if(game.actionResolver != null) {
            offset = game.actionResolver.checkSafeArea();
        }
        Image logo = new Image(menuAtlas.findRegion("tytul"));
        // Places the logo's centre near y = gutterHeight + 890, less the inset and a 20-unit
        // margin.
        logo.setPosition(150, (float) (Xmas.gutterHeight + 890 - offset - logo.getHeight() / 2 - 20));
        logo.setScale(0.9f);
        stage.addActor(logo);

        Texture tex = new Texture(Gdx.files.internal("font/font_christmas_4.png"), true);
        tex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

        Label.LabelStyle style = new Label.LabelStyle();
        // The font keeps the only reference to tex, so dispose() frees that texture through the
        // font's region.
        style.font = font = new BitmapFont(Gdx.files.internal("font/font_christmas_4.fnt"), new TextureRegion(tex), false);
        Label label = new Label("Loading", style);
        label.setPosition(0, (float) (-Xmas.gutterHeight + offset + label.getHeight() / 2));
        label.setAlignment(Align.center, Align.center);
        stage.addActor(label);



    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // update() returns true once every queued asset is loaded, so completion is checked after
        // this frame has been drawn.
        if (game.manager.update() && !loaded) {
            loaded = true;
            // The music name is built from game.musicIndex, and this asset must be among those the
            // manager has loaded.
            game.music = game.manager.get("music/muzyczka" + game.musicIndex + Xmas.SOUNDS_EXT, Music.class);
            game.music.setLooping(true);
            game.setScreen(this, "Menu");
            return;
        }
    }

    @Override
    public void resize(int width, int height) {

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
        // Frees only what show() created directly; the atlases queued on the manager stay loaded
        // for later screens.
        background.remove();
        backgroundTexture.dispose();
        loadingAtlas.dispose();
        menuAtlas.dispose();
        font.getRegion().getTexture().dispose();
    }
}
