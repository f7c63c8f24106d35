/*
 * Hangs items from the first box and from the top and mask boxes by tapping and dragging them,
 * checking positions in stage units. Drop points are screen pixels, while the expected positions
 * are stage coordinates. So screen y 630 shows up as stage y 330, and a decoration sits 26 units
 * left of and below the pointer.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import pl.jalrelix.xmas.content.Decoration;
import pl.jalrelix.xmas.content.DecorationType;

public class HangingTest extends DecoratingTest {

    @Test
    public void aTapOrALeftDragHangsAnItemOnTheTreeAndAHungOneMovesOrGoesBack() {
        openTree();
        openBox(0);
        tapItem(0);
        assertEquals(1, d.decorations.size());
        assertTrue(onTree(d.decorations.get(0)));
        dragItem(1, 250, 630);
        Decoration hung = d.decorations.get(1);
        // Dropped at screen (250, 630): 250 - 26 across and stage 330 - 26 up.
        assertEquals(250 - 26, hung.getX(), 1);
        assertEquals(330 - 26, hung.getY(), 1);
        // A drop at (40, 320) adds nothing, so the count stays at two.
        dragItem(0, 40, 320);
        assertEquals(2, d.decorations.size());
        // Dragging the hung one 30 left and 20 up on screen moves it by the same amounts in stage
        // units.
        device.drag(250, 630, 220, 610, 5);
        assertEquals(220 - 26, hung.getX(), 1);
        assertEquals(350 - 26, hung.getY(), 1);
        // A move to (40, 320) is refused, and it keeps its place.
        device.drag(220, 610, 40, 320, 5);
        assertEquals(220 - 26, hung.getX(), 1);
        assertEquals(350 - 26, hung.getY(), 1);
        // Dragging it to (560, 600) takes it off the tree and off the stage.
        device.drag(220, 610, 560, 600, 5);
        assertNull(hung.getStage());
        assertEquals(1, d.decorations.size());
    }

    @Test
    public void onlyAShortStillPressIsATapAndOnlyALeftwardDragHangs() {
        openTree();
        openBox(0);
        Vector2 p = item(0);
        // A 12-pixel move and a 0.3 s hold are each too much for a tap.
        press(p, 12, 0);
        press(p, 0, 0.3f);
        // Both drags go further up or down than left (100 against 180, 170 against 230), and
        // neither hangs anything.
        device.drag(p.x, p.y, p.x - 100, p.y - 180, 8);
        device.drag(p.x, p.y, p.x - 170, p.y + 230, 8);
        assertEquals(0, d.decorations.size());
        // A 9-pixel move within a short press still counts as a tap.
        press(p, 9, 0);
        assertEquals(1, d.decorations.size());
    }

    private void press(Vector2 p, float move, float seconds) {
        device.touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        device.seconds(seconds);
        device.touch(MotionEvent.ACTION_MOVE, p.x + move, p.y);
        device.touch(MotionEvent.ACTION_UP, p.x + move, p.y);
    }

    @Test
    public void aTopOrAMaskSnapsToItsPlaceReplacesTheOneBeforeTakesATapWithTheToolsOpenAndGoesOnTheShelf() {
        // Unlocks these two categories, boxes 5 and 15, without a rewarded ad.
        openTree("6_czubek", "16_maski");
        openBox(5);
        tapItem(0);
        // The second top replaces the first, so one decoration remains, with item index 2.
        tapItem(2);
        assertEquals(1, d.decorations.size());
        Decoration top = d.decorations.get(0);
        assertEquals(DecorationType.TOP, top.decorationType);
        assertEquals(2, top.itemIndex);
        // Tops snap to (214, 798) wherever the tap was.
        assertEquals(214, top.getX(), 1);
        assertEquals(798, top.getY(), 1);
        openBox(5);
        openBox(15);
        tap(d.toolsButton);
        tap(top);
        // With the tools open, a tap on the top does not move it.
        assertEquals(798, top.getY(), 1);
        tapItem(0);
        // The dragged mask replaces the tapped one and snaps to (191, 608).
        dragItem(1, 250, 630);
        assertEquals(2, d.decorations.size());
        Decoration mask = d.decorations.get(1);
        assertEquals(DecorationType.MASK, mask.decorationType);
        assertEquals(1, mask.itemIndex);
        assertEquals(191, mask.getX(), 1);
        assertEquals(608, mask.getY(), 1);
        // A drag that starts on the mask and drops at (560, 720) takes it off, while the top stays
        // first.
        device.drag(246, 317, 560, 720, 5);
        assertNull(mask.getStage());
        assertEquals(top, d.decorations.get(0));
        assertEquals(1, d.decorations.size());
    }
}
