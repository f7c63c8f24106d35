/*
 * Group showing a box that can be open or closed: a background, closed and open images stacked on
 * it, a content image, and a pulsing lock icon on top. open and close swap which of the two images
 * is visible and do nothing when the state already matches.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class Box extends Group {
    public Image active;
    public Image nonactive;
    public Image image;
    public Image background;
    public Image lock;


    public boolean opened;


    public Box(Image back, Image open, Image closed, Image image, TextureAtlas animalAtlas) {
        super();

        lock = new Image(animalAtlas.findRegion("btn_video"));
        lock.setScale(0.5f);

        this.background = back;
        this.active = open;
        this.nonactive = closed;
        this.image = image;
        image.setPosition(22f, 25f);

        // Add order is draw order, so the lock ends up above everything else.
        this.addActor(back);
        this.addActor(closed);
        this.addActor(open);
        this.addActor(image);

        this.addActor(lock);

        lock.setOrigin(Align.center);

        Random rnd = new Random();
        // nextInt(11) gives 0 to 10, so the pulse starts after 0 to 1.0 seconds; each cycle
        // shrinks the lock from 0.5 to 0.4 and back over one second.
        int rand = rnd.nextInt(11);

        lock.addAction(Actions.sequence(Actions.delay(rand * 0.1f), Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(0.4f, 0.4f, 0.5f), Actions.scaleTo(0.5f, 0.5f, 0.5f)))));

        lock.setPosition(5f, 20f);

        this.setSize(back.getWidth(), back.getHeight());

        opened = false;
        closed.setVisible(true);
        open.setVisible(false);
    }

    public void open() {
        if (!opened) {
            opened = true;
            nonactive.setVisible(false);
            active.setVisible(true);
        }
    }

    public void close() {
        if (opened) {
            opened = false;
            nonactive.setVisible(true);
            active.setVisible(false);
        }
    }
}
