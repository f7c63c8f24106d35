/*
 * Checks the Advent gift for today's date from start to finish: opening it, the saved opened flag,
 * the gift box it adds to the row and that the gift stays opened after a restart.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.screens.Decorating;

public class AdventGiftTest extends GameTest {

    @Test
    public void adventGiftOfTheDayOpensOnceAndAddsTheGiftsBox() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        final Decorating dec = openTree(0);
        // Outside 1-24 December there is no gift and box 16 stays out of the row, so the test ends
        // after those two checks.
        if (today.get(Calendar.MONTH) != Calendar.DECEMBER || day > 24) {
            assertNull(dec.gift);
            assertNull(dec.boxes[16].getParent());
            return;
        }
        assertNull(dec.boxes[16].getParent());
        tap(dec.gift);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.giftWindow.isVisible() && dec.giftGroup.getScaleX() == 1;
            }
        }, 5);
        assertTrue(game.prefs.getBoolean("openedGift" + day, false));
        // The gift inside is the atlas region named after the day; on day 5, for example, it must
        // be "17_prezent_b5".
        assertSame(dec.atlas.findRegion("17_prezent_b" + day), ((TextureRegionDrawable) dec.giftInside.getDrawable()).getRegion());
        tap(dec.giftInside);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Tapping the gift inside opens the shelf on box 16, where the day's item has
                // index day - 1.
                return dec.shelfOpened && dec.openedBox == dec.boxes[16];
            }
        }, 5);
        assertNotNull(dec.boxes[16].getParent());
        assertTrue(dec.items[day - 1].visible);

        // After a restart the saved openedGift flag keeps the gift away, while box 16 stays in the
        // row.
        restart();
        Decorating again = openTree(0);
        assertNull(again.gift);
        assertNotNull(again.boxes[16].getParent());
    }
}
