/*
 * Menu entry that wraps an ImageButton in a group, optionally overlays a two-step frame animation
 * on it, and switches screens when clicked. Pressing tints the button if only one image is given.
 * A click plays the sound and wobbles the whole group with shrinking swings, and only after the
 * wobble ends asks the game to move from parent to destScreen with a transition.
 */
package pl.jalrelix.xmas.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Random;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.actions.FrameAction;

public class MenuButton extends WidgetGroup
{
    private boolean singleImage = false;
    private Sound sound;

    public MenuButton(final Xmas game, final Screen parent, TextureAtlas atlas, String inactiveFileName, String activeFileName, String[] animFrames, int animX, int animY, float x, float y, float scale, String soundFile, final String destScreen)
    {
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

        sound = game.manager.get(soundFile);

        // button is assigned inline; it and image are declared at the end of the class, and image
        // stays null when animFrames is null.
        addActor(button = new ImageButton(buttonUP.getDrawable(), buttonDOWN.getDrawable()));
        setPosition(x, y);
        // The centered origin makes the click wobble rotate around the button's middle.
        setOrigin(button.getWidth() / 2, button.getHeight() / 2);

        setScale(scale);

        if (animFrames != null)
        {
            image = new Image(atlas.findRegion(animFrames[0]));
            image.setPosition(animX, animY);
            // Disabling touch on the overlay lets presses fall through to the button under it, so
            // the listener still receives them.
            image.setTouchable(Touchable.disabled);

            TextureRegionDrawable[] frames = new TextureRegionDrawable[animFrames.length];
            int i = 0;

            for (String name : animFrames)
            {
                frames[i++] = new TextureRegionDrawable(atlas.findRegion(name));
            }

            // Order {0, 1} cycles the first two frames, each with its own random duration in [0.5,
            // 1.0) seconds because nextFloat lies in [0, 1), and times is set to -1.
            image.addAction(new FrameAction(frames, image, new int[]{0, 1},
                    new float[]{new Random().nextFloat() / 2 + 0.5f, new Random().nextFloat() / 2 + 0.5f}, -1));

            addActor(image);
        }

        addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (singleImage)
                {
                    // Qualified access is needed because the touchDown parameter named button
                    // shadows the field.
                    MenuButton.this.button.setColor(0.6f, 0.6f, 0.6f, 0.5f);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (singleImage)
                {
                    MenuButton.this.button.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (sound != null)
                {
                    sound.play();
                }

                // Each inner cycle rotates +a, -a, -a, +a in four 0.04 s steps, so it lasts 0.16 s
                // and ends at the starting angle. Two cycles at 10 degrees, two at 5 and one at 3
                // take 0.8 s in total, after which the screen change runs.
                addAction(Actions.sequence(
                        Actions.repeat(2, Actions.sequence(Actions.rotateBy(10, 0.04f, Interpolation.pow2Out), Actions.rotateBy(-10, 0.04f, Interpolation.pow2In), Actions.rotateBy(-10, 0.04f, Interpolation.pow2Out), Actions.rotateBy(10, 0.04f, Interpolation.pow2In))),
                        Actions.repeat(2, Actions.sequence(Actions.rotateBy(5, 0.04f, Interpolation.pow2Out), Actions.rotateBy(-5, 0.04f, Interpolation.pow2In), Actions.rotateBy(-5, 0.04f, Interpolation.pow2Out), Actions.rotateBy(5, 0.04f, Interpolation.pow2In))),
                        Actions.repeat(1, Actions.sequence(Actions.rotateBy(3, 0.04f, Interpolation.pow2Out), Actions.rotateBy(-3, 0.04f, Interpolation.pow2In), Actions.rotateBy(-3, 0.04f, Interpolation.pow2Out), Actions.rotateBy(3, 0.04f, Interpolation.pow2In))),

                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                game.setScreenWithTransition(parent, destScreen);
                            }
                        })
                ));
            }
        });


    }

    public Image image;
    public ImageButton button;
}
