/*
 * Screen of extra links: a background, a back arrow returning to "Menu", and a column of buttons
 * opening web pages, an email contact and a store page chosen by platform. The constructor only
 * queues the click sound; every texture, atlas and actor is created in show() and released in
 * dispose(), so dispose() relies on show() having run first. The stage belongs to the game and is
 * shared with other screens, so dispose() removes each actor it added rather than clearing the
 * stage.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.ui.ImageButton2;
import pl.jalrelix.xmas.ui.LinkButton;

public class Extras implements Screen{

	private static final String EMAIL = "contact@studio.example";
	private static final String EMAIL_SUBJECT = "Xmas Tree  - contact";
	private static final String EMAIL_BODY = "Hello,";
	private static final String LINK_IOS = "https://itunes.apple.com/us/app/example-app/id100000001?l=pl&ls=1&mt=8";
	private static final String LINK_IOS_FULL = "https://itunes.apple.com/us/app/example-app-full/id100000002?l=pl&ls=1&mt=8";
	private static final String LINK_ANDROID_GOOGLE_PLAY = "market://details?id=com.example.app";
	private static final String LINK_ANDROID_HUAWEI_APPGALLERY = "appmarket://details?id=com.example.app.huawei";
	
	/**
	 * Buttons sit at START_Y minus a multiple of OFFSET_Y: btn2 at 650, btn1 at 560, btn3 at 470,
	 * btn4 at 380, btn5 at 290, and the iOS-only pro button above them at 830.
	 */
	private float START_Y = 740f;
	private float OFFSET_Y = 90f;
	
	private Xmas game;
	private TextureAtlas atlas;
	private Stage stage;
	private Image background;
	private Texture backgroundTexture;
	private ImageButton2 btnBack;
	private ArrayList<LinkButton> linkButtons;
	private ImageButton2 mail;
	
	public Extras(final Xmas game){
		this.game = game;
		this.stage = game.stage;
		// Only queues the sound with the asset manager; it is available once the manager has
		// finished loading.
		game.manager.load("sounds/clickPierwszy"+Xmas.SOUNDS_EXT, Sound.class);
	}
	
	@Override
	public void render(float delta) {
		//clear whole screen with black color
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// Clearing every frame keeps earlier frames from showing through.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stage.act(delta);		
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {	
	}

	@Override
	public void show() {
		// Without a resolver (desktop or HTML5) the screen change is simply not reported.
		if(game.actionResolver!=null)
			game.actionResolver.changeScreen(getClass().getSimpleName());
		// A fresh list on each show, so dispose() removes only this showing's buttons.
		linkButtons = new ArrayList<LinkButton>();
		backgroundTexture = new Texture(Gdx.files.internal("backgrounds/options.jpg"));
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(backgroundTexture);
		background.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
		stage.addActor(background);
		
		FileHandle packFile = Gdx.files.internal("extras/extras.atlas");

		atlas = new TextureAtlas(packFile);
		// Back arrow y is 850 + gutterHeight - safeAreaY - gutterTop; with a gutter of 0, a safe
		// area of 0 and Android's 50, it lands at 800, and on iOS with a safe area of 44 at 806.
		final double safeAreaY = game.actionResolver != null ? game.actionResolver.checkSafeArea() : 0;
		final double btnBackY = 850 + Xmas.gutterHeight;
		final double gutterTop = Gdx.app.getType() == ApplicationType.Android ? 50 : 0;

		btnBack = new ImageButton2(game, this, atlas, "btn_arrow", null, 10, (float)(btnBackY-safeAreaY-gutterTop), 1.0f, "sounds/clickPierwszy"+Xmas.SOUNDS_EXT, new Runnable() {
			@Override
			public void run() {
				// Switches back to the screen registered as "Menu", passing this screen as the one
				// being left.
				game.setScreen(Extras.this, "Menu");
			}
		});
		
		stage.addActor(btnBack);

		LinkButton btn;
		if(Gdx.app.getType() == ApplicationType.iOS){
			btn = new LinkButton(game, this, atlas, "btn_pro_version", 60, START_Y + OFFSET_Y, 1, LINK_IOS_FULL);
			linkButtons.add(btn);
			stage.addActor(btn);
		}
		
		btn = new LinkButton(game, this, atlas, "btn1", 81 , START_Y-2*OFFSET_Y, 1, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
		linkButtons.add(btn);
		stage.addActor(btn);

		btn = new LinkButton(game, this, atlas, "btn2", 62, START_Y-OFFSET_Y, 1, "http://studio.example/gry-dla-dzieci/");
		linkButtons.add(btn);
		stage.addActor(btn);
		
		btn = new LinkButton(game, this, atlas, "btn3", 60.5f, START_Y-3*OFFSET_Y, 1, "https://www.facebook.com/example-page-000000000000000");
		linkButtons.add(btn);
		stage.addActor(btn);

        // Version and device come from the resolver, or read "desktop/html5" when there is none.
        final String body = "App version: " + (game.actionResolver != null ? game.actionResolver.getVersion() : "desktop/html5") + "\n" +
        		"Device: " + (game.actionResolver != null ? game.actionResolver.getDeviceName() : "desktop/html5") + "\n" +
        		EMAIL_BODY;

        // Outside iOS the contact is a mailto link carrying the subject and body as they are.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            btn = new LinkButton(game, this, atlas, "btn4", 49.5f, START_Y - 4 * OFFSET_Y, 1, "mailto:" + EMAIL + "?subject=" + EMAIL_SUBJECT + "&body=" + body);
            linkButtons.add(btn);
            stage.addActor(btn);
        } else {
            // On iOS the button asks the platform to compose the mail instead; with no resolver a
            // click does nothing.
            mail = new ImageButton2(game, this, atlas, "btn4", null, 49.5f, START_Y-4*OFFSET_Y, 1, null, new Runnable() {
				@Override
				public void run() {
                    if (game.actionResolver != null) {
                        game.actionResolver.sendEmail(null, null, EMAIL_SUBJECT, body);
                    }
				}
			});
            stage.addActor(mail);
        }
		
		// Stays empty on platforms other than iOS and Android.
		String link = "";
		if (Gdx.app.getType() == ApplicationType.iOS) {
            link = LINK_IOS;
        } else if (Gdx.app.getType() == ApplicationType.Android) {
		    // Android chooses between the two store links by asking the resolver which backend the
		    // build uses.
		    link = game.actionResolver.isHuaweiBackendProject() ? LINK_ANDROID_HUAWEI_APPGALLERY : LINK_ANDROID_GOOGLE_PLAY;
        }
		
		btn = new LinkButton(game, this, atlas, "btn5", 53.5f, START_Y-5*OFFSET_Y, 1, link);
		linkButtons.add(btn);
		stage.addActor(btn);	
		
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
		// Each actor is taken off the shared stage before its texture or atlas is disposed.
		for(LinkButton btn : linkButtons){
			btn.remove();
		}
        // The mail button exists only when show() ran on iOS.
        if(mail!=null)	mail.remove();
		background.remove();
		backgroundTexture.dispose();
		btnBack.remove();
		atlas.dispose();
	}

}
