/*
 * Button widget that wraps an ImageButton in a group so the whole control can be scaled and
 * animated as one. A press tints the button when only one image is given. A click plays an
 * optional sound, shrinks and restores the scale, then runs the supplied command. The public
 * animating flag blocks new clicks until that sequence ends, and startScale, autoPlaySound and
 * popOnClick are read at click time, so later changes apply to the next click.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;

public class ImageButton2 extends WidgetGroup
{
    private boolean singleImage = false;
    public float startScale;

    public boolean autoPlaySound = true;
    private ImageButton button;
    public boolean animating = false;
    public boolean popOnClick = true;

    public Sound sound;

    public ImageButton2(final Xmas game, final Screen parent, TextureAtlas atlas, final String inactiveFileName, String activeFileName, float x, float y, float startScale, String soundFile, final Runnable command)
    {
        final Image buttonUP = new Image(atlas.findRegion(inactiveFileName));

        this.startScale = startScale;

        final Image buttonDOWN;

        // With no active image the pressed state reuses the inactive region, so the press is shown
        // by tinting instead.
        if (activeFileName == null)
        {
            singleImage = true;
            buttonDOWN = new Image(atlas.findRegion(inactiveFileName));
        } else
        {
            buttonDOWN = new Image(atlas.findRegion(activeFileName));
        }

        if (soundFile != null)
        {
            sound = game.manager.get(soundFile);
        }

        button = new ImageButton(buttonUP.getDrawable(), buttonDOWN.getDrawable());

        addActor(button);
        setPosition(x, y);
        // Centering the origin makes the pop scale around the middle; the group takes the button's
        // size so its bounds and origin match it.
        setOrigin(button.getWidth() / 2, button.getHeight() / 2);
        setSize(button.getWidth(), button.getHeight());

        setScale(startScale);

        addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {

                System.out.println("ImageButton2 (" + inactiveFileName + ") touchDown, x: " + x + ", y: " + y + ", pointer: " + pointer + ", button: " + button);

                if (singleImage)
                {
                    // The parameter named button shadows the field, hence the qualified access;
                    // the tint dims and half-fades the single image while held.
                    ImageButton2.this.button.setColor(0.6f, 0.6f, 0.6f, 0.5f);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (singleImage)
                {
                    ImageButton2.this.button.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Clicks during a running sequence are dropped; the last step of the sequence
                // clears the flag again.
                if (animating)
                {
                    return;
                }

                animating = true;

                if (sound != null && autoPlaySound)
                {
                    sound.play();
                }

                // Empty sequences act as no-op steps so the order stays fixed. With startScale 1.0
                // and popOnClick on, the group shrinks to 0.85 over 0.2 s, returns to 1.0 over 0.2
                // s, and the command runs about 0.4 s after the click; with popOnClick off it runs
                // on the next update.
                addAction(Actions.sequence(

                        popOnClick ? Actions.scaleTo(ImageButton2.this.startScale - 0.15f, ImageButton2.this.startScale - 0.15f, 0.2f, Interpolation.exp5) : Actions.sequence(),

                        popOnClick ? Actions.scaleTo(ImageButton2.this.startScale, ImageButton2.this.startScale, 0.2f, Interpolation.pow5) : Actions.sequence(),


                        command != null ? Actions.run(command): Actions.sequence(),

                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                animating = false;
                            }
                        })
                ));

            }
        });
    }
}
