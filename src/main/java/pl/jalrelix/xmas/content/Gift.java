/*
 * Group for a gift in one of three random looks, built from four atlas regions stacked back,
 * front, cover, closed. The closed image hides the rest until openAnim removes it and sends the
 * cover upward.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import pl.jalrelix.xmas.Xmas;

public class Gift extends Group {
    public Image closed;
    public Image front, back, cover;

    public boolean opened = false;

    public Gift(Xmas game, TextureAtlas atlas, float x, float y) {
        // nextInt(3) + 1 gives 1, 2 or 3, picking the same look for all four regions.
        int rand = game.rnd.nextInt(3) + 1;
        closed = new Image(atlas.findRegion("adwent", rand));
        front = new Image(atlas.findRegion("adwent_" + rand + "-2"));
        back = new Image(atlas.findRegion("adwent_" + rand + "-3"));
        cover = new Image(atlas.findRegion("adwent_" + rand + "-1"));

        cover.setPosition(0f, 73f);

        setPosition(x, y);

        setSize(closed.getWidth(), closed.getHeight());

        setOrigin(closed.getWidth() / 2.0f, closed.getHeight() / 2.0f);
        closed.setOrigin(closed.getWidth() / 2.0f, closed.getHeight() / 2.0f);
        front.setOrigin(front.getWidth() / 2.0f, front.getHeight() / 2.0f);
        back.setOrigin(back.getWidth() / 2.0f, back.getHeight() / 2.0f);
        cover.setOrigin(cover.getWidth() / 2.0f, cover.getHeight() / 2.0f);

        this.addActor(back);
        this.addActor(front);
        this.addActor(cover);
        this.addActor(closed);
    }

    public void openAnim() {
        opened = true;
        closed.setVisible(false);
        // The distance depends on the group's own y: at y 400 the cover moves 1520, from local y
        // 73 to 1593. opened is not checked, so a second call moves it again.
        cover.addAction(Actions.moveBy(0, 1920 - getY(), 1.0f, Interpolation.exp5));
    }
}
