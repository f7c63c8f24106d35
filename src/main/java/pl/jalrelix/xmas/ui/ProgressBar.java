/*
 * Actor that draws a fill bar from atlas regions: a background at full size, a progress region
 * clipped to the public value fraction, and an optional knob placed at the fill's edge. All three
 * use the actor's position, scale and rotation. The size comes from the background region, so
 * value acts as a fraction of the background's width or height.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import pl.jalrelix.xmas.Xmas;

public class ProgressBar extends Actor
{
    private TextureRegion background, progress, knob;
    private int knobOffsetX, knobOffsetY;
    public float value;
    private boolean horizontal;

    public ProgressBar(Xmas game, final Screen parent, TextureAtlas atlas, float value,
                       String background, String knob, String progress,
                       int x, int y,
                       float scale,
                       int knobOffsetX, int knobOffsetY, boolean horizontal)
    {
        this.value = value;
        this.background = atlas.findRegion(background);

        if (knob != null)
        {
            this.knob = atlas.findRegion(knob);
        }

        this.progress = atlas.findRegion(progress);
        this.knobOffsetX = knobOffsetX;
        this.knobOffsetY = knobOffsetY;
        this.horizontal = horizontal;

        setScale(scale);
        setPosition(x, y);
        setSize(this.background.getRegionWidth(), this.background.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {

        // Resets the batch tint so a color left by earlier draws does not tint the bar.
        batch.setColor(1, 1, 1, 1);

        batch.draw(background, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());

        Texture progressTexture = progress.getTexture();

        // The raw-texture overload allows drawing a sub-rectangle. Horizontally, a 200-wide bar at
        // value 0.25 draws 50 pixels from the region's left edge. Vertically, a region 100 high at
        // value 0.3 draws 30 pixels starting 70 below its top, which in texture space (y down) is
        // the bottom part, so the bar fills upward.
        batch.draw(progressTexture
                , getX(), getY(), getOriginX(), getOriginY(),
                (horizontal) ? (int) (getWidth() * value) : getWidth(),
                (int) ((horizontal) ? getHeight() : getHeight() * value),
                getScaleX(), getScaleY(), getRotation()
                , progress.getRegionX(),
                (!horizontal) ? (int) (progress.getRegionY() + progress.getRegionHeight() * (1 - value)) : progress.getRegionY(),


                (int) ((horizontal) ? getWidth() * value : getWidth()),

                (int) ((horizontal) ? getHeight() : getHeight() * value),


                false
                , false
        );


        if (knob != null)
        {
            // For a horizontal bar at x 0 with width 200, knobOffsetX 10, value 0.5, scale 1 and a
            // 21-wide knob, x is 0 + 180 * 0.5 - 10 + 10 = 90, the half-width using integer
            // division.
            batch.draw(knob,
                    ((horizontal) ? getX() + (getWidth() - knobOffsetX * 2) * value * getScaleX() - knob.getRegionWidth() / 2 * getScaleX() : getX()) + knobOffsetX * getScaleX(),
                    ((horizontal) ? getY() : getY() + (getHeight() - knobOffsetY * 2) * value * getScaleY() - knob.getRegionHeight() / 2 * getScaleY()) + knobOffsetY * getScaleY(),
                    getOriginX(), getOriginY(), knob.getRegionWidth(), knob.getRegionHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }

        super.draw(batch, parentAlpha);
    }
}
