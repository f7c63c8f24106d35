/*
 * Covers the photo bauble's file chooser. Test files are written under the app's external files
 * directory before the chooser lists them. One test walks the whole path: the storage request,
 * folder navigation, the warning for a file that is no picture, the face picker, and hanging the
 * chosen photo as a masked decoration. Another checks the order and filtering of
 * Utilities.getDirectoryContents. Rows are read and tapped by the text of their Record actors.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;

import pl.jalrelix.xmas.content.MaskedDecoration;
import pl.jalrelix.xmas.content.Record;
import pl.jalrelix.xmas.extras.Utilities;
import pl.jalrelix.xmas.screens.Decorating;

public class PhotoBaubleTest extends GameTest {

    private Decorating dec;

    /**
     * Writes text that is no picture, creating any missing folders, so the path can be nested like
     * Pics/broken.png.
     */
    private File file(String path) throws Exception {
        File file = new File(device.activity.getExternalFilesDir(null), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "no picture".getBytes());
        return file;
    }

    private List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (Actor row : dec.files.getChildren()) {
            names.add(((Record) row).text);
        }
        return names;
    }

    /**
     * Finds the row by its shown text; the name must be among rows(), or indexOf gives -1 and get
     * fails.
     */
    private void tapRow(String name) {
        tap(dec.files.getChildren().get(rows().indexOf(name)));
    }

    /**
     * A five-second wait on a condition, beside GameTest's wait for a screen name.
     */
    private void waitFor(final Callable<Boolean> condition) {
        until(condition, 5);
    }

    @Test
    public void photoBaubleAsksForStorageListsPicturesAndHangsTheChosenOne() throws Exception {
        // A real 40 by 30 JPEG sits beside a broken PNG in the same folder.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file("Pics/photo.jpg"));
        file("Pics/broken.png");
        dec = openTree(0);
        tap(dec.boxes[0]);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dec.shelfOpened;
            }
        });
        tap(dec.faceButton);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(device.activity).getLastRequestedPermission() != null;
            }
        });
        // Until storage is granted the chooser is not built. The grant is then delivered through
        // onRequestPermissionsResult with both results 0, which is PERMISSION_GRANTED.
        assertNull(dec.fileChooser);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(device.activity).grantPermissions(storage);
        device.activity.onRequestPermissionsResult(10003, storage, new int[] {0, 0});
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dec.fileChooser != null && dec.fileChooser.getStage() != null;
            }
        });
        // One more frame lets the chooser fill its rows before they are read.
        device.frame();
        // Folders are listed first, and a long name is cut to a shortened form with two dots.
        List<String> top = Arrays.asList("My Christmas C..", "Pics");
        assertEquals(top, rows());
        tapRow("Pics");
        assertEquals(Arrays.asList("..", "broken.png", "photo.jpg"), rows());
        tapRow("..");
        assertEquals(top, rows());
        tapRow("Pics");

        // The first warning is left alone and must go away by itself. The second is tapped and is
        // gone at once.
        tapRow("broken.png");
        assertNotNull(dec.fileWarning.getStage());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dec.fileWarning == null;
            }
        });
        tapRow("broken.png");
        tap(dec.fileWarning);
        assertNull(dec.fileWarning);

        tapRow("photo.jpg");
        assertTrue(dec.facePickerGroup.isVisible());
        // Holding plus for five frames must grow the scale past 1.05, and one tap of rotate left
        // turns the photo to 90 degrees.
        Vector2 plus = screenPoint(dec.facePickerPlus, 30, 30);
        device.touch(MotionEvent.ACTION_DOWN, plus.x, plus.y);
        device.frames(5);
        device.touch(MotionEvent.ACTION_UP, plus.x, plus.y);
        assertTrue(dec.scaleX > 1.05f);
        tap(dec.facePickerRotateLeft);
        assertEquals(90f, dec.faceImage.getRotation(), 0f);
        // Apply hangs the photo as a MaskedDecoration, which must be in the decoration list and on
        // the stage.
        tap(dec.facePickerApply);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dec.lastDecoration instanceof MaskedDecoration;
            }
        });
        assertTrue(dec.decorations.contains(dec.lastDecoration));
        assertNotNull(dec.lastDecoration.getStage());
    }

    @Test
    public void fileListHoldsFoldersThenPicturesByNameWithoutDotFiles() throws Exception {
        // The list mixes case, extensions, a text file, a file with no extension, and dot files
        // and folders in one directory.
        for (String name : new String[] {"b.png", "A.jpg", "e.JPEG", "c.gif", "D.PNG", "notes.txt", "photo",
                ".hidden.png", "Zoo/x.png", ".cache/x.png", "apps/x.png"}) {
            file(name);
        }
        List<String> names = new ArrayList<String>();
        for (FileHandle file : Utilities.getDirectoryContents("/")) {
            names.add(file.name());
        }
        // Folders come first, then pictures, each sorted by name ignoring case. Dot entries, the
        // text file and the file with no extension are left out. A My Christmas Cards folder
        // appears that this test did not write.
        assertEquals(Arrays.asList("apps", "My Christmas Cards", "Zoo", "A.jpg", "b.png", "c.gif", "D.PNG", "e.JPEG"),
                names);
    }
}
