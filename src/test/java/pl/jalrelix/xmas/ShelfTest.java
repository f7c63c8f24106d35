package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Opens and closes shelves through the category boxes and watches the items, the box flags and
 * where the tree sits.
 */
public class ShelfTest extends DecoratingTest {

    @Test
    public void aBoxOpensItsShelfTheSameBoxClosesItAnotherSwapsIt() {
        openTree("2_ciastko");
        openBox(0);
        assertTrue(d.shelfOpened && d.itemsContainer.isVisible() && d.boxes[0].opened);
        assertEquals("1_babka1", d.items[0].imageFileName);
        // An open shelf moves the tree group left from 95 to 23, that is 95 - 72. Tapping another
        // box swaps the items without closing, and tapping the open box again puts the tree back
        // at 95.
        assertEquals(95 - 72, d.treeGroup.getX(), 0.1);
        openBox(1);
        assertEquals("2_ciastko1", d.items[0].imageFileName);
        assertTrue(d.itemsContainer.isVisible() && d.boxes[1].opened);
        assertFalse(d.boxes[0].opened);
        openBox(1);
        assertFalse(d.shelfOpened || d.itemsContainer.isVisible());
        assertEquals(95, d.treeGroup.getX(), 0.1);
    }
}
