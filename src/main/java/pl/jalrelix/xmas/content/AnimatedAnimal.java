/*
 * Image that loads one drawable per atlas region name, plays them through a FrameAction, and draws
 * itself clipped to a fixed rectangle. The action is attached in the constructor, so the animation
 * runs as soon as the stage acts.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.actions.FrameAction;

public class AnimatedAnimal extends Image {
    public Xmas game;
    public FrameAction anim;
    float drawRectX, drawRectY, drawRectW, drawRectH;

    /**
     * Sum of the first names.length entries of durations, so durations must be at least that long.
     */
    public float duration;
    private TextureRegionDrawable[] frames;


    public AnimatedAnimal(Xmas game, Screen parent, TextureAtlas animalAtlas, String[] names, int startIndex, int[] sequence, float[] durations, float x, float y, float scale, int loop, float drawRectX, float drawRectY, float drawRectW, float drawRectH) {
        super(animalAtlas.findRegion(names[startIndex]));
        this.game = game;

        this.drawRectX = drawRectX;
        this.drawRectY = drawRectY;
        this.drawRectW = drawRectW;
        this.drawRectH = drawRectH;

        this.setPosition(x, y);
        this.setScale(scale);
        // Centres the origin so scaling and rotation pivot on the middle of the image.
        this.setOrigin(this.getWidth() / 2.0f, this.getHeight() / 2.0f);

        frames = new TextureRegionDrawable[names.length];

        int i = 0;
        duration = 0.0f;
        for (String name : names) {
            duration += durations[i];

            frames[i++] = new TextureRegionDrawable(animalAtlas.findRegion(name));

        }

        anim = new FrameAction(frames, this, sequence, durations, loop);

        this.addAction(anim);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Flushing before and after keeps the clip to this actor's sprites only; the rectangle
        // becomes screen scissors through the stage camera and the batch transform, and drawing is
        // skipped when pushScissors gets an empty area.
        batch.flush();
        Rectangle scissors = new Rectangle();
        Rectangle clipBounds = new Rectangle(drawRectX, drawRectY, drawRectW, drawRectH);
        ScissorStack.calculateScissors(game.stage.getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
        if (!ScissorStack.pushScissors(scissors)) return;
        super.draw(batch, alpha);
        batch.flush();
        ScissorStack.popScissors();
    }
}
