/*
 * Checks how locked shelf categories behave on the decorating screen. A tap on a locked box opens
 * the purchase window. The store answers unpaid here, so a restore finds nothing and a purchase
 * fails with an error toast. A rewarded ad, driven through the activity's ad listener, unlocks one
 * category. checkLockedCategory is also tested directly with chosen timestamps. Unlock times sit
 * in the RewardedVideoCategory preferences, which these tests read and write.
 */
package pl.jalrelix.xmas;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.content.Record;
import pl.jalrelix.xmas.screens.Decorating;

public class LockTest extends GameTest {

    private Decorating dec;

    /**
     * The same preferences DecoratingTest writes unlock times into through SharedPreferences, read
     * here through libGDX.
     */
    private Preferences unlocks() {
        return Gdx.app.getPreferences("RewardedVideoCategory");
    }

    /**
     * Opens tree 0 and runs one frame before checking that the box shows its lock. After the tap
     * it waits until the shelf is open and the purchase window is on the stage.
     */
    private void openLockedBox(int index) {
        dec = openTree(0);
        device.frame();
        assertTrue(dec.boxes[index].lock.isVisible());
        tap(dec.boxes[index]);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.shelfOpened && dec.purchaseWindow != null && dec.purchaseWindow.getStage() != null;
            }
        }, 5);
        // The tapped box's category name must be stored under RewardedVideoCategoryName, which is
        // how the purchase window knows the category it is for.
        assertEquals(Constants.categoriesNames[index],
                unlocks().getString("RewardedVideoCategoryName", ""));
    }

    private void toast(final String text) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5);
    }

    @Test
    public void lockedBoxOpensUnlockDialogWhereBuyFailsRestoreFindsNothingAndCloseClosesIt() {
        openLockedBox(1);
        // No rewarded ad has reported loaded in this test, so the free button stays hidden.
        assertFalse(dec.btnFree.isVisible());
        tap(dec.purchaseRestore);
        toast("There's no purchase to be restored.");
        tap(dec.purchaseYes);
        // Buying goes through the parents' gate first; only after the right answer does the
        // purchase fail and show its toast, leaving full at 0.
        passParentGate();
        toast("Purchase error: Item full was not paid for.");
        assertEquals(0, game.full);
        tap(dec.purchaseNo);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.purchaseWindow.getStage() == null && !dec.shelfOpened && !dec.shelfClosing;
            }
        }, 5);
    }

    /**
     * Opens box 2 and makes the ad listener report a loaded ad, which shows the free button. After
     * the tap it reports a reward and a close, then waits until the window is gone and box 2 is
     * unlocked. Returns the time of the reward.
     */
    private long watchAd() {
        openLockedBox(2);
        RewardedVideoAdListener network = device.activity.mAd.getRewardedVideoAdListener();
        network.onRewardedVideoAdLoaded();
        device.frame();
        assertTrue(dec.btnFree.isVisible());
        tap(dec.btnFree);
        long watched = System.currentTimeMillis();
        network.onRewarded(null);
        network.onRewardedVideoAdClosed();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.purchaseWindow == null && !dec.boxes[2].lock.isVisible();
            }
        }, 5);
        return watched;
    }

    @Test
    public void watchedAdClosesTheDialogAndUnlocksThatCategory() {
        long watched = watchAd();
        // The stored unlock time under 3_platki must lie within a second of the reward. Box 3
        // keeps its lock because only the watched category opens, and the free button is hidden
        // again.
        assertEquals(watched, unlocks().getLong("3_platki", 0), 1000);
        assertTrue(dec.boxes[3].lock.isVisible());
        assertFalse(dec.btnFree.isVisible());
    }

    @Test
    public void afterAnAdAndTheFileChooserThePhotoWarningAndTheLocksStillWork() throws Exception {
        // A one-byte file that is no picture, so tapping it in the chooser raises the file
        // warning. Storage is granted up front so the chooser opens without a permission request.
        Files.write(new File(device.activity.getExternalFilesDir(null), "broken.png").toPath(), new byte[] {1});
        shadowOf(device.activity).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        watchAd();
        tap(dec.boxes[0]);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.openedBox == dec.boxes[0] && dec.faceButton.isVisible();
            }
        }, 5);
        tap(dec.faceButton);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.fileChooser != null && dec.fileChooser.isVisible() && dec.files.hasChildren();
            }
        }, 5);
        for (Actor row : dec.files.getChildren()) {
            if (((Record) row).text.equals("broken.png")) {
                tap(row);
            }
        }
        tap(dec.fileWarning);
        tap(dec.fileChooserExit);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !dec.fileChooser.isVisible();
            }
        }, 5);
        // After the ad, the chooser and the warning, a still-locked box must open the purchase
        // window again.
        tap(dec.boxes[3]);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.purchaseWindow != null && dec.purchaseWindow.getStage() != null;
            }
        }, 5);
    }

    @Test
    public void categoryStaysUnlockedForTwoHoursAfterTheAd() {
        Decorating rules = (Decorating) game.screens.get("Decorating");
        long now = System.currentTimeMillis();
        // With no stored time, 2_ciastko counts as locked while 1_babka and 17_prezent do not.
        assertTrue(rules.checkLockedCategory(now, "2_ciastko"));
        assertFalse(rules.checkLockedCategory(now, "1_babka"));
        assertFalse(rules.checkLockedCategory(now, "17_prezent"));
        // The unlock lasts 7,200,000 ms. Stored at now - 7,199,000, the category is open at now.
        // At now + 2000 the elapsed 7,201,000 ms is past the window, so it is locked and its time
        // is reset to 0.
        unlocks().putLong("10_smieci", now - 2 * 3600 * 1000 + 1000).flush();
        assertFalse(rules.checkLockedCategory(now, "10_smieci"));
        assertTrue(rules.checkLockedCategory(now + 2000, "10_smieci"));
        assertEquals(0, unlocks().getLong("10_smieci", -1));
        // A stored time in the future does not unlock the category.
        unlocks().putLong("10_smieci", now + 1000).flush();
        assertTrue(rules.checkLockedCategory(now, "10_smieci"));
        // With full set to 1, a category that needs unlocking is open.
        game.full = 1;
        assertFalse(rules.checkLockedCategory(now, "2_ciastko"));
    }
}
