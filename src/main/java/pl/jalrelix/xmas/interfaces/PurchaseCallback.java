/*
 * Receives a purchased item's id and signature, or a cancellation notice.
 */
package pl.jalrelix.xmas.interfaces;

public interface PurchaseCallback {
    void purchasedItem(String id, String signature);

    void purchaseCancelled();
}
