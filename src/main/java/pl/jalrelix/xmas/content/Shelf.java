/*
 * A table that clips its own drawing to a rectangle at its constructor position with its current
 * size, using the scissor stack.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import pl.jalrelix.xmas.Xmas;

public class Shelf extends Table {
    public float startX;
    public float startY;

    public Xmas game;
    public Shelf (Xmas parent, float x, float y) {		
        this.game = parent;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            // Flush first so sprites drawn before this table are not clipped.
            batch.flush();
            Rectangle widgetBounds = new Rectangle();
            // The bounds use startX and startY, so moving the table later does not move the clip
            // area.
            Rectangle bounds = new Rectangle(startX, startY, getWidth(), getHeight());	

            ScissorStack.calculateScissors(game.stage.getCamera(), batch.getTransformMatrix(), bounds, widgetBounds);		
            // pushScissors returns false for an empty area, and nothing is drawn then.
            if (!ScissorStack.pushScissors(widgetBounds)) return;

            super.draw(batch, parentAlpha);		

            // Flush again before popping so the children's sprites are clipped.
            batch.flush();
            ScissorStack.popScissors();
        } catch(Exception e) {e.printStackTrace();}
    }
}
