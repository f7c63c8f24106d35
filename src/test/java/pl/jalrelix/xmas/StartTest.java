package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Right after start every asset has loaded, the Menu shows and logs its hit, and music plays.
 */
public class StartTest extends GameTest {

    @Test
    public void mainActivityLoadsEveryAssetAndShowsTheMenuWithMusic() {
        assertTrue(game.manager.isFinished());
        assertEquals("Menu", game.currentScreen);
        assertTrue(screenHit("Menu"));
        assertTrue(game.music.isPlaying());
    }
}
