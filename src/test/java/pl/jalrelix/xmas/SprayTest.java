package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.jalrelix.xmas.content.Decoration;
import pl.jalrelix.xmas.content.DecorationType;

/**
 * Sprays paint only inside the tree polygon, and tapping an item switches or turns off the spray.
 */
public class SprayTest extends DecoratingTest {

    @Test
    public void aChosenSprayPaintsOnlyTheTreeAndChoosingAgainTurnsItOffOrOver() {
        openTree("13_spray");
        openBox(12);
        tapItem(0);
        assertEquals(1, d.currentSpray);
        // This drag starts off the tree, so it adds nothing.
        device.drag(150, 160, 200, 180, 10);
        assertEquals(0, d.decorations.size());
        // This drag runs from below the tree up across it; every blob it leaves is a SPRAY
        // decoration anchored on the tree.
        device.drag(250, 510, 150, 160, 20);
        int blobs = d.decorations.size();
        assertTrue(blobs > 0);
        for (Decoration blob : d.decorations) {
            assertEquals(DecorationType.SPRAY, blob.decorationType);
            assertTrue(onTree(blob));
        }
        // Picking the other spray moves the toggle to it. Tapping it again sets currentSpray to
        // -1, after which a drag paints nothing.
        tapItem(1);
        assertEquals(2, d.currentSpray);
        assertFalse(d.items[0].toogleImage.toogled);
        assertTrue(d.items[1].toogleImage.toogled);
        tapItem(1);
        assertEquals(-1, d.currentSpray);
        assertFalse(d.items[1].toogleImage.toogled);
        device.drag(250, 510, 260, 520, 10);
        assertEquals(blobs, d.decorations.size());
    }
}
