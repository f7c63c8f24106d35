/*
 * Image actor placed and scaled on screen, either as a still texture or as an atlas-backed frame
 * animation. The animated form builds one drawable per frame name, sums the per-frame durations
 * into duration, and attaches a FrameAction, kept in anim, that drives the frames on this image
 * using order and times.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.actions.FrameAction;

public class AnimatedImage extends Image
{
    public FrameAction anim;
    public float duration;
    private TextureRegionDrawable[] frames;

    public AnimatedImage(Xmas game, final Screen parent, Texture texture, float x, float y, float scale)
    {
        super(texture);
        setPosition(x, y);
        setScale(scale);
    }

    public AnimatedImage(Xmas game, final Screen parent, TextureAtlas atlas, String[] frameNames, int startingFrame, int[] order, float[] durations, float x, float y, float scale, int times)
    {
        // startingFrame only picks the region shown before the animation starts and must index
        // into frameNames.
        super(atlas.findRegion(frameNames[startingFrame]));

        setPosition(x, y);
        setScale(scale);
        setOrigin(getWidth() / 2, getHeight() / 2);

        frames = new TextureRegionDrawable[frameNames.length];

        duration = 0.0f;
        int i = 0;
        for (String name : frameNames)
        {
            // durations needs at least one entry per frame name; three frames of 0.1, 0.2 and 0.3
            // give duration 0.6.
            duration += durations[i];

            frames[i++] = new TextureRegionDrawable(atlas.findRegion(name));
        }

        addAction(anim = new FrameAction(frames, this, order, durations, times));
    }
}
