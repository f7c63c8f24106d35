/*
 * Receives a status as both an integer code and a string.
 */
package pl.jalrelix.xmas.interfaces;

public interface MobileAdsRewardStatusCallback {
    void mobileAdsRewardStatus(int code, String status);
}
