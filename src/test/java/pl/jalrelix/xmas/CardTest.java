/*
 * Tests the card screen reached through the tree's photo button: naming the next card file,
 * editing the greeting in a dialog, saving the PNG, sharing it by e-mail and leaving. Storage
 * actions go through the permission request with code 10003, which askAndAnswer answers by calling
 * MainActivity.onRequestPermissionsResult directly with two results, the fewest that method
 * accepts. Private Sharing fields are read by reflection on the Sharing screen kept in
 * game.screens.
 */
package pl.jalrelix.xmas;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.screens.Sharing;

public class CardTest extends GameTest {

    /**
     * Both permissions are granted or refused together, and their two results meet the
     * at-least-two check in MainActivity.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Test
    public void cameraOpensTheCardUnderTheFirstFreeName() {
        // With an empty folder the first free name is card0001.
        assertEquals("/My Christmas Cards/card0001.png", openCard().cardFileName);
        assertTrue(screenHit("Sharing"));
    }

    @Test
    public void editPutsTheTypedGreetingOnTheCard() throws Exception {
        openCard();
        AlertDialog dialog = edit();
        assertEquals("Enter greetings:", shadowOf(dialog).getTitle());
        assertEquals("Merry Christmas!\nYour ", input(dialog).getText().toString());
        answer(dialog, "Happy holidays", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Happy holidays", greeting());
    }

    @Test
    public void saveWritesThePngOnceStorageIsGrantedAndOnATallScreenItHoldsJustTheCard() throws Exception {
        device.finish();
        // A 640 x 1136 screen is taller than the card, yet the saved image is 640 x 960, so the
        // extra height is left out of the PNG.
        start(640, 1136);
        openCard();
        askAndAnswer("save", PackageManager.PERMISSION_GRANTED);
        final File card = externalFile("My Christmas Cards/card0001.png");
        // The file and the toast appear only after the callback runs on a later frame, hence the
        // wait.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return card.exists() && ShadowToast.getLatestToast() != null;
            }
        }, 5);
        BufferedImage png = ImageIO.read(card);
        assertEquals(640, png.getWidth());
        assertEquals(960, png.getHeight());
        assertEquals("Card saved to: /My Christmas Cards/card0001.png", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSharesCardPngAndGoesBackToTheTree() throws Exception {
        // Granted before the tap, so storage access is already allowed when the email button is
        // used.
        shadowOf(device.activity.getApplication()).grantPermissions(STORAGE);
        openCard();
        tap(button("email"));
        waitFor("Decorating");
        assertTrue(externalFile("card.png").exists());
        Intent chooser = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("Merry Christmas!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body text may be any one of Constants.EMAIL_DEFAULT_TEXT.
        assertTrue(Arrays.asList(Constants.EMAIL_DEFAULT_TEXT).contains(send.getStringExtra(Intent.EXTRA_TEXT)));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through this content authority, with the file named card.png.
        assertEquals("pl.jalrelix.xmas.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/card.png"));
    }

    @Test
    public void arrowGoesBackToTheTree() throws Exception {
        openCard();
        tap(button("exit"));
        waitFor("Decorating");
    }

    @Test
    public void nextFreeNameSkipsSavedCards() throws Exception {
        File folder = externalFile("My Christmas Cards");
        // Saved cards 0001 and 0003 leave 0002 as the first gap, and it is picked before 0004.
        assertTrue(new File(folder, "card0001.png").createNewFile());
        assertTrue(new File(folder, "card0003.png").createNewFile());
        assertEquals("/My Christmas Cards/card0002.png", openCard().cardFileName);
    }

    @Test
    public void refusedPermissionWritesAndSendsNothing() throws Exception {
        openCard();
        askAndAnswer("save", PackageManager.PERMISSION_DENIED);
        askAndAnswer("email", PackageManager.PERMISSION_DENIED);
        // A second of frames gives any posted work time to run before the checks that nothing
        // happened.
        device.seconds(1);
        assertFalse(externalFile("My Christmas Cards/card0001.png").exists());
        assertFalse(externalFile("card.png").exists());
        assertNull(ShadowToast.getLatestToast());
        Intent started;
        // Drains every started activity; none of them may be a chooser.
        while ((started = shadowOf(device.activity).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
        // The refused requests keep the game on the card screen.
        assertEquals("Sharing", game.currentScreen);
    }

    @Test
    public void emptyGreetingIsKeptAndCancelKeepsTheLastOne() throws Exception {
        openCard();
        // An empty greeting is accepted as it is, not replaced by the default text.
        answer(edit(), "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("", greeting());
        AlertDialog dialog = edit();
        assertEquals("", input(dialog).getText().toString());
        // Cancel leaves both the label and the next dialog's text at the last accepted greeting.
        answer(dialog, "Not this", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", greeting());
        assertEquals("", input(edit()).getText().toString());
    }

    private Sharing openCard() {
        tap(openTree(0).photoButton);
        waitFor("Sharing");
        return (Sharing) game.screens.get("Sharing");
    }

    /**
     * Reads a private Sharing field by name from the screen instance the game holds.
     */
    private Object field(String name) throws Exception {
        Field field = Sharing.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game.screens.get("Sharing"));
    }

    private Actor button(String name) throws Exception {
        return (Actor) field(name);
    }

    private String greeting() throws Exception {
        return ((Label) field("greetingsLabel")).getText().toString();
    }

    private File externalFile(String name) {
        return new File(device.activity.getExternalFilesDir(null), name);
    }

    /**
     * Taps a button, waits for a new permission request, checks its code, then answers with the
     * same result for both permissions.
     */
    private void askAndAnswer(String name, int result) throws Exception {
        // Compared by identity: the last request object changes only when the tap makes a new
        // request.
        final Object before = shadowOf(device.activity).getLastRequestedPermission();
        tap(button(name));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(device.activity).getLastRequestedPermission() != before;
            }
        }, 5);
        assertEquals(10003, shadowOf(device.activity).getLastRequestedPermission().requestCode);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The application is granted the permissions as well, so permission checks made after
            // the callback agree with the answer.
            shadowOf(device.activity.getApplication()).grantPermissions(STORAGE);
        }
        device.activity.onRequestPermissionsResult(10003, STORAGE, new int[] {result, result});
    }

    private AlertDialog edit() throws Exception {
        // The dialog from before the tap, so the wait ends only when the edit button has opened a
        // new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(button("edit"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        }, 5);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private EditText input(AlertDialog dialog) {
        // The dialog's custom view is the EditText that holds the greeting.
        return (EditText) shadowOf(dialog).getView();
    }

    private void answer(AlertDialog dialog, String text, int button) {
        input(dialog).setText(text);
        dialog.getButton(button).performClick();
        // One frame lets the game apply the answer before the label is read.
        device.frame();
    }
}
