/*
 * Receives a status string; ActionResolver.askStatusReward takes this callback.
 */
package pl.jalrelix.xmas.interfaces;

public interface MobileAdsRewardLoadedCallback {
    void mobileAdsRewardLoaded(String status);
}
