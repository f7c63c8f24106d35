/*
 * Draws a decoration clipped to a circle and then an image on top without the clip. draw writes a
 * filled circle into the depth buffer with colour writes off, then draws the superclass content
 * under an EQUAL depth test so only pixels inside the circle survive, and finally draws image with
 * the depth test off. setPosition also keeps a screen-space point and scaledRadius current, and
 * act calls it every frame so both follow changes to the stage.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.screens.Decorating;

public class MaskedDecoration extends Decoration {
	
	public Image image;
	public Texture texture;
	public ShapeRenderer shapes;
	
	public float radius, scaledRadius;
	
	public MaskedDecoration(Xmas parent, Decorating decPanel, Texture texture, TextureRegion imageRegion, float startX, float startY, float scale, AnchorPoint anchorPoint, DecorationType decorationType, ShapeRenderer shapes, float radius) {
		super(parent, decPanel, texture, startX, startY, scale, anchorPoint, decorationType);

		image = new Image(imageRegion);
		
		this.texture = texture;
		this.shapes = shapes;
		
		this.radius = radius;
		
		this.game = parent;
		
		setSize(radius * 2f, radius * 2f);
		
		calculateAnchorPoint(imageRegion.getRegionWidth(), imageRegion.getRegionHeight());
		
		setOrigin(anchorX, anchorY);
		this.image.setOrigin(anchorX, anchorY);
		
		this.startX = startX;
		this.startY = startY;
		
		setPosition(startX, startY);
	}
	
	public Vector2 vector;
	
	@Override
	public void setPosition(float x, float y) {
		// These null checks cover calls that arrive before the constructor has assigned image and
		// game.
		if(image != null) {
			image.setPosition(x - 1f, y - 1f);
		}
		
		vector = new Vector2(getX(), getY());
		
		if(game != null) {
			game.stage.toScreenCoordinates(vector, game.stage.getBatch().getTransformMatrix());
			// toScreenCoordinates measures y from the top of the screen; this flips it so y is
			// measured from the bottom.
			vector.y = Gdx.graphics.getHeight() - vector.y;
			
			Vector2 secondPoint = new Vector2(getX() + (radius / 2f), getY());
			
			game.stage.toScreenCoordinates(secondPoint, game.stage.getBatch().getTransformMatrix());
			
			// scaledRadius is the on-screen length of radius / 2: with radius 40 and 2 pixels per
			// stage unit it comes to 40.
			scaledRadius = Math.abs(secondPoint.x - vector.x);
		}
		
		super.setPosition(x, y);
	}
	
	public Xmas game;
	
	@Override
	public void act(float delta) {
		setPosition(getX(), getY());
		
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The sprite batch is ended so the shape renderer and the depth state changes do not mix
		// with queued sprites.
		batch.end();
		
		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glDepthFunc(GL20.GL_LESS);
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);
		
		// With colour writes off, the circle below only marks depth.
		Gdx.gl.glColorMask(false, false, false, false);
		
		game.stage.getCamera().update();
		shapes.setProjectionMatrix(game.stage.getCamera().combined);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(1, 0, 0, 0.5f);
		shapes.circle(
			getX() + anchorX - ((radius - (getWidth() / 2f) + 2f) * getScaleX()),
			getY() + anchorY - ((radius + (getHeight() / 2f) - 15f) * getScaleY()),
			(radius - 1f) * getScaleX()
		);
		shapes.end();
		batch.begin();
		
		Gdx.gl.glColorMask(true, true, true, true);
		 
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		// EQUAL passes only where the circle left its depth; elsewhere the cleared 1.0 rejects the
		// pixels.
		Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
		
		super.draw(batch, parentAlpha);
		
		// Flushing while EQUAL is still on makes sure the queued decoration sprites are clipped
		// before the depth test is turned off.
		batch.flush();
		
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		
		// image copies the decoration's scale each frame and is drawn outside the mask.
		image.setScale(getScaleX(), getScaleY());
		
		image.draw(batch, parentAlpha);
	}
}
