/*
 * Checks the bin with two hung decorations: "no" keeps them and their photo texture, while "yes"
 * removes every decoration from the list and the stage and disposes the photo textures.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.content.Decoration;

public class ClearTest extends DecoratingTest {

    @Test
    public void theBinAsksAndYesRemovesEveryDecorationWhileNoKeepsThem() {
        openTree();
        openBox(0);
        tapItem(0);
        dragItem(1, 250, 630);
        // Copied before clearing, because the list is emptied and each removed decoration is then
        // checked to be off the stage.
        Decoration[] hung = d.decorations.toArray(new Decoration[0]);
        Texture photo = new Texture(1, 1, Pixmap.Format.RGBA8888);
        d.faceTextures.put(null, photo); // as a photo bauble keeps its picture
        answer(false);
        assertEquals(2, d.decorations.size());
        assertTrue(photo.getTextureObjectHandle() != 0);
        answer(true);
        assertTrue(d.decorations.isEmpty() && d.faceTextures.isEmpty());
        // A disposed libGDX texture reports handle 0, so this shows the photo texture was disposed
        // and not just dropped from the map.
        assertEquals(0, photo.getTextureObjectHandle());
        for (Decoration x : hung) {
            assertNull(x.getStage());
        }
    }

    private void answer(boolean yes) {
        tap(d.cleanButton);
        // Waits for the confirm window to be on the stage before tapping an answer, and then for
        // the window to leave.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return d.clearWindow != null && d.clearWindow.getStage() != null;
            }
        }, 5);
        tap(yes ? d.clearYes : d.clearNo);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return d.clearWindow.getStage() == null;
            }
        }, 5);
    }
}
