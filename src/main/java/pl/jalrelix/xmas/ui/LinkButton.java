/*
 * Clickable atlas image that, on each click, shrinks, performs its link action and grows back to
 * its original scale. The link action opens url through the platform's network module, except that
 * the literal "chartboost" calls showChartBoost on the game's action resolver when one is present.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;

public class LinkButton extends Image
{
    public LinkButton(final Xmas game, final Screen parent, TextureAtlas atlas, String regionName, float x, float y, final float scale, final String url)
    {
        super(atlas.findRegion(regionName));
        setPosition(x, y);

        setScale(scale);
        // The centered origin makes the click bounce shrink toward the middle; it is computed from
        // the unscaled width and height.
        setOrigin(getWidth() / 2, getHeight() / 2);

        addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {

                // With scale 1.0 the image goes to 0.7 over 0.25 s, the link action runs, then it
                // returns to 1.0 over 0.25 s; each click queues its own sequence.
                addAction(Actions.sequence(
                        Actions.scaleTo(scale * 0.7f, scale * 0.7f, 0.25f, Interpolation.pow2In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // url must not be null, since equals is called on it.
                                if (url.equals("chartboost"))
                                {
                                    if (game.actionResolver != null)
                                    {
                                        game.actionResolver.showChartBoost();
                                    }
                                } else
                                {
                                    Gdx.net.openURI(url);
                                }
                            }
                        }),
                        Actions.scaleTo(scale, scale, 0.25f, Interpolation.pow2Out)


                ));

            }
        });

    }
}
