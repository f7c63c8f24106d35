/*
 * Receives either the list of purchase strings or a failed check.
 */
package pl.jalrelix.xmas.interfaces;

import java.util.ArrayList;

public interface CheckPurchasesCallback {
    void purchasesList(ArrayList<String> result);

    void checkingFailed();
}
