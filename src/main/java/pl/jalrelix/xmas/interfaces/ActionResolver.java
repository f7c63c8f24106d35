/*
 * Declares the platform-dependent actions the shared game code calls: screen reporting, ads,
 * purchases, permissions, image picking, text input, device details and email. Results that arrive
 * later come back through the callback interfaces in this package.
 */
package pl.jalrelix.xmas.interfaces;

public interface ActionResolver {
    /**
     * Extras and InfoWindow subtract this value from the back arrow's y position.
     */
    double checkSafeArea();
    /**
     * Extras passes its simple class name here each time it is shown.
     */
    void changeScreen(String screen);
    void openURI(String url);
    void runLeadboltAudio();
    void showToast(String toast);
    void showChartBoost();
    void showBanner();
    void hideBanner();
    void initAds();
    void showAd4Kids();
    void showRewardAds();
    boolean isIpad();
    String getVersion();
    String getDeviceName();
    boolean isHuaweiBackendProject();

    void inputText(String title, InputCallback inputCallback);
    void actionSetIsRewardedAdWatched(boolean b);
    boolean isRewardedAdReady();
    boolean isRewardedWatched(String placement);
    void askStatusReward(MobileAdsRewardLoadedCallback mobileAdsRewardLoadedCallback);
    void setRewardedAdListener(RewardedAdListener rewardedAdListener);

    boolean askForPermissions(PermissionsCallback callback);
    void showImagePicker(ImagePickerCallback imagePickerCallback);

    String getPathPhoto(String fileName);

    boolean saveImage(String path, String filename);

    void checkPurchases(PurchaseCallback purchaseCallback);

    void makePurchase(String id, String name, PurchaseCallback purchaseCallback);

    String getDeviceId();

    /**
     * Extras on iOS calls this with null recipient and null path.
     */
    void sendEmail(String to, String path, String subject, String body);
}
