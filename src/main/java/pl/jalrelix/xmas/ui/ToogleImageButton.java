/*
 * Image that flips between an on and an off look on each click and keeps the state in the public
 * toogled field. With two images the on state shows the active drawable; with one image it is
 * shown by dimming. userClick flips the state, updates the look through refreshToogle, plays the
 * optional sound and queues the command. refreshToogle alone can be called after setting toogled
 * directly, to sync the look without sound or command.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;

public class ToogleImageButton extends Image
{
    private boolean singleImage = false;

    private Sound sound;

    private Image buttonOff;
    private Image buttonOn;
    private Runnable command;

    public boolean toogled;


    public ToogleImageButton(final Xmas game, final Screen parent, TextureAtlas atlas, final String inactiveFileName, String activeFileName,

                             float x, float y,
                             float startScale,
                             String soundFile,

                             boolean toogledStartValue,
                             final Runnable command
    )
    {

        // The superclass needs a drawable before any field is set, so a throwaway Image supplies
        // the inactive region's drawable; the drawable for the start state is chosen below.
        super(new Image(atlas.findRegion(inactiveFileName)).getDrawable());

        final Image buttonUP = new Image(atlas.findRegion(inactiveFileName));

        final Image buttonDOWN;

        if (activeFileName == null)
        {
            singleImage = true;
            buttonDOWN = new Image(atlas.findRegion(inactiveFileName));
        } else
        {
            buttonDOWN = new Image(atlas.findRegion(activeFileName));
        }

        this.toogled = toogledStartValue;

        this.command = command;

        if (soundFile != null)
        {
            sound = game.manager.get(soundFile);
        }

        // buttonOff and buttonOn serve only as holders of the two drawables that the handlers swap
        // in.
        this.buttonOff = buttonUP;
        this.buttonOn = buttonDOWN;


        setPosition(x, y);
        setOrigin(this.buttonOff.getWidth() / 2, this.buttonOff.getHeight() / 2);

        setScale(startScale);

        if (toogledStartValue)
        {
            setDrawable(this.buttonOn.getDrawable());
            if (singleImage)
            {
                setColor(0.6f, 0.6f, 0.6f, 0.5f);
            }
        } else
        {
            setDrawable(this.buttonOff.getDrawable());
        }

        addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // A single image is dimmed while held; with two images the press keeps the
                // drawable of the current state rather than previewing the other one.
                if (singleImage)
                {
                    ToogleImageButton.this.setColor(0.6f, 0.6f, 0.6f, 0.5f);
                } else if (toogled)
                {
                    setDrawable(buttonOn.getDrawable());
                } else
                {
                    setDrawable(buttonOff.getDrawable());
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Restoring full color before super.touchUp matters: ClickListener fires clicked
                // from there, and the refresh in userClick then reapplies the dimming when the new
                // state is on.
                if (singleImage)
                {
                    ToogleImageButton.this.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else if (toogled)
                {
                    setDrawable(buttonOn.getDrawable());
                } else
                {
                    setDrawable(buttonOff.getDrawable());
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                userClick();
            }
        });
    }

    public void refreshToogle()
    {
        if (singleImage)
        {
            if (toogled)
            {
                setColor(0.6f, 0.6f, 0.6f, 0.5f);
            } else
            {
                setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

        } else
        {
            if (toogled)
            {
                setDrawable(buttonOn.getDrawable());
            } else
            {
                setDrawable(buttonOff.getDrawable());
            }
        }
    }

    public void userClick()
    {
        // Example: with one image and toogled false, toogled becomes true and refreshToogle dims
        // the image to 0.6 gray at half alpha.
        this.toogled = !this.toogled;

        refreshToogle();

        if (sound != null)
        {
            sound.play();
        }

        if (command != null)
        {
            // Running the command as an action defers it to the next act, after the look and sound
            // have already changed.
            addAction(Actions.run(command));
        }

    }
}
