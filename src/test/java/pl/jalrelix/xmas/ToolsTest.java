package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.content.Decoration;
import pl.jalrelix.xmas.ui.ImageButton2;

/**
 * Hangs two decorations, then holds the rotate and arrow buttons. Only the last decoration moves,
 * and the arrows never push its anchor off the tree.
 */
public class ToolsTest extends DecoratingTest {

    @Test
    public void rotateAndTheArrowsActOnTheLastDecorationAndNeverPushItOffTheTree() {
        openTree("2_ciastko");
        openBox(1);
        // A tap hangs item 0 at a random point on the tree, and a drag drops item 1; the second
        // entry in the list is the one the tools act on.
        tapItem(0);
        dragItem(1, 250, 630);
        final Decoration last = d.decorations.get(1);
        tap(d.toolsButton);
        // Waits until every tool button is visible and has finished growing to scale 1, so holds
        // land on them.
        until(new Callable<Boolean>() {
            public Boolean call() {
                boolean shown = true;
                for (ImageButton2 tool : d.toolsButton.tools) {
                    shown &= tool.isVisible() && tool.getScaleX() == 1;
                }
                return shown;
            }
        }, 5);
        // Holding rotate for 0.3 s turns the decoration past -20 degrees, and it stops turning
        // once released.
        hold(d.rotateButton, 0.3f);
        float turned = last.getRotation();
        assertTrue(turned < -20);
        device.seconds(0.2f);
        assertEquals(turned, last.getRotation(), 0);
        hold(d.leftArrowButton, 0.5f);
        hold(d.upArrowButton, 0.5f);
        // Half-second holds of left and then up each move it more than 15 from its spot at (224,
        // 304).
        assertTrue(last.getX() < 224 - 15 && last.getY() > 304 + 15);
        float x = last.getX();
        hold(d.rightArrowButton, 0.5f);
        assertTrue(last.getX() > x + 15);
        // Five seconds of down moves it more than 100 below its spot, yet its anchor still lies
        // inside the tree polygon.
        hold(d.downArrowButton, 5);
        assertTrue(last.getY() < 304 - 100);
        assertTrue(onTree(last));
        assertEquals(0, d.decorations.get(0).getRotation(), 0);
    }

    /**
     * Presses 30 units into the button for the given time. The 0.1 s after release separates it
     * from the next press.
     */
    private void hold(Actor button, float seconds) {
        Vector2 p = screenPoint(button, 30, 30);
        device.touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        device.seconds(seconds);
        device.touch(MotionEvent.ACTION_UP, p.x, p.y);
        device.seconds(0.1f);
    }
}
