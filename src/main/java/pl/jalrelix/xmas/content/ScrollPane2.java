package pl.jalrelix.xmas.content;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Scroll pane of the category boxes row.
 */
public class ScrollPane2 extends ScrollPane {
    public ScrollPane2(Actor widget) {
        super(widget);
    }
}
