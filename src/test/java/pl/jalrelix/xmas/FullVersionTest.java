/*
 * Buys the full version through a locked box's purchase window and checks that it lasts. A proxy
 * purchase manager completes any purchase at once by handing the game's own observer a paid
 * transaction. After the parents' gate the test checks the saved id, the hidden banner and the
 * unlocked boxes, then repeats these checks after a restart and records bridge calls to see that
 * no kids' ad is asked for.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.content.Box;
import pl.jalrelix.xmas.extras.Utilities;
import pl.jalrelix.xmas.screens.Decorating;

public class FullVersionTest extends GameTest {

    private Decorating dec;

    private void backToMenu() {
        tap(dec.menuButton);
        waitFor("Menu");
    }

    private void waitForShelf() {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.shelfOpened;
            }
        }, 5);
    }

    private void assertNoLocks() {
        device.frame();
        for (Box box : dec.boxes) {
            assertFalse(box.lock.isVisible());
        }
    }

    @Test
    public void boughtFullVersionRemovesLocksAndAdsAlsoAfterARestart() throws Exception {
        dec = openTree(0);
        // Box 1 is locked, so tapping it opens the shelf with the purchase window.
        tap(dec.boxes[1]);
        // The observer the game registered is read by reflection from the installed manager before
        // that manager is replaced.
        Field observer = PurchaseSystem.getManager().getClass().getDeclaredField("observer");
        observer.setAccessible(true);
        final PurchaseObserver observed = (PurchaseObserver) observer.get(PurchaseSystem.getManager());
        PurchaseSystem.setManager((PurchaseManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PurchaseManager.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only purchase reports back, with a transaction carrying the requested
                        // identifier; every other call returns null.
                        if (method.getName().equals("purchase")) {
                            Transaction paid = new Transaction();
                            paid.setIdentifier((String) args[0]);
                            observed.handlePurchase(paid);
                        }
                        return null;
                    }
                }));
        waitForShelf();
        tap(dec.purchaseYes);
        passParentGate();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.purchaseWindow.getStage() == null;
            }
        }, 5);
        // The purchase is tied to this device: the saved fullId is the hash code of the device
        // string.
        assertEquals(Utilities.generateUniqueDeviceString(game).hashCode(), game.prefs.getInteger("fullId", 0));
        assertEquals(View.GONE, banner());
        assertNoLocks();

        restart();
        // After a restart the full flag comes back from saved state as 1, with no purchase made.
        assertEquals(1, game.full);
        List<String> asked = recordBridge();
        dec = openTree(0);
        assertNoLocks();
        assertEquals(View.GONE, banner());
        tap(dec.boxes[1]);
        waitForShelf();
        // In the full version the locked box opens no purchase window.
        assertNull(dec.purchaseWindow);
        backToMenu();
        // Going back to the menu makes no showAd4Kids call on the bridge.
        assertFalse(asked.contains("showAd4Kids"));
    }
}
