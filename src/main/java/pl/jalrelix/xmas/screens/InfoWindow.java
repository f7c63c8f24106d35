/*
 * Full-screen group showing a platform-specific instruction image with a back arrow. A click on
 * the arrow makes it dip 20 units over 0.3 s and return, then removes the group and disposes its
 * texture and atlas. The instruction texture is static so disposeTexture() can free it from
 * outside the group; each new window replaces it.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.Constants;

/**
 * Aktor opisujący działanie aplikacji.
 */
public class InfoWindow extends Group {

	private Image background;
	private static Texture instructionBackgroundTexture;
	private TextureAtlas extrasAtlas;
	private Image btnBack;
	
	public InfoWindow(Xmas game, TextureAtlas atlas){

		setSize(Xmas.BASE_WIDTH, Xmas.BASE_HEIGHT);
		// Loads instrukcja_iphone.jpg on iOS and instrukcja_android.jpg elsewhere.
		instructionBackgroundTexture = new Texture(Gdx.files.internal("backgrounds/instrukcja_"+(Gdx.app.getType() == ApplicationType.iOS ? "iphone" : "android")+".jpg"));
		instructionBackgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(instructionBackgroundTexture);
		background.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
		
		extrasAtlas = new TextureAtlas(Gdx.files.internal("extras/extras.atlas"));

		final double safeAreaY = game.actionResolver != null ? game.actionResolver.checkSafeArea() : 0;

		btnBack = new Image(extrasAtlas.findRegion("btn_arrow"));
		// No Android gutter is subtracted here, unlike on the Extras screen; with a gutter and
		// safe area of 0 the arrow sits at 850.
		btnBack.setPosition(20, (float)((850 + Xmas.gutterHeight) - safeAreaY));
		btnBack.setScale(0.75f);
		// Centring the origin makes the 0.75 scale shrink the arrow about its middle.
		btnBack.setOrigin(btnBack.getWidth()/2f, btnBack.getHeight()/2f);
		btnBack.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The first moveTo snaps the arrow back to rest, so a repeated click restarts the
				// dip from the same place.
				btnBack.addAction(Actions.sequence(Actions.moveTo(20, (float)((850 + Xmas.gutterHeight) - safeAreaY)), Actions.moveTo(20, (float)((850 + Xmas.gutterHeight) - safeAreaY-20), .3f), Actions.moveTo(20, (float)((850 + Xmas.gutterHeight) - safeAreaY), .3f), Actions.run(new Runnable() {
					public void run() {
						// Removing the group first keeps it from being drawn after its texture is
						// disposed.
						InfoWindow.this.remove();
						disposeTexture();
						extrasAtlas.dispose();
					}
				})));
			}
		});

		this.addActor(background);

		this.addActor(btnBack);
	}

	public static void disposeTexture(){
		// Nulling the field makes a second call do nothing.
		if (instructionBackgroundTexture != null) {
			instructionBackgroundTexture.dispose();
			instructionBackgroundTexture = null;
		}
	}
}
