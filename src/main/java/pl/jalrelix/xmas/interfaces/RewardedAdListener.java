/*
 * Notified when a rewarded ad has loaded; registered through ActionResolver.setRewardedAdListener.
 */
package pl.jalrelix.xmas.interfaces;

public interface RewardedAdListener {
    void adLoaded();
}
