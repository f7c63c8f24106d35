/*
 * Implements the shared ActionResolver contract on Android, letting game code show toasts and
 * dialogs, share a PNG file, request storage permissions, read device details, drive rewarded and
 * interstitial ads, and send analytics screen hits. Most ad work is delegated to the wrapped
 * MainActivity, whose fields loaded, mAd, listener, isRewardedAdWatched and insets are read or
 * written here and shared with that activity. UI work is posted through a Handler or runOnUiThread
 * so callers on other threads can use these methods.
 */
package pl.jalrelix.xmas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.Random;

import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.interfaces.ActionResolver;
import pl.jalrelix.xmas.interfaces.ImagePickerCallback;
import pl.jalrelix.xmas.interfaces.InputCallback;
import pl.jalrelix.xmas.interfaces.MobileAdsRewardLoadedCallback;
import pl.jalrelix.xmas.interfaces.PermissionsCallback;
import pl.jalrelix.xmas.interfaces.PurchaseCallback;
import pl.jalrelix.xmas.interfaces.RewardedAdListener;

public class ActionResolverAndroid implements ActionResolver {

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so the
     * resolver must be built on the UI thread for posted toasts and dialogs to run there.
     */
    private Handler uiThread;
    /**
     * Serves both as the Context for toasts, dialogs and intents and as the holder of ad, inset
     * and permission-callback state.
     */
    private MainActivity appContext;

    public ActionResolverAndroid(MainActivity mainActivityContext) {
        uiThread = new Handler();
        appContext = mainActivityContext;
    }

    @Override
    public void showToast(final String toastInfo) {
        // Posting keeps Toast creation on the Handler's Looper thread even when called from the
        // game loop.
        uiThread.post(new Runnable(){
            public void run() {
                Toast.makeText(appContext, toastInfo, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public String getVersion() {
        // Stays empty if the package lookup fails, and the string concatenation turns a null
        // versionName into the text "null".
        String version = "";
        try {
            version = "" + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return version;
    }

    public void openURI(String fullURL) {
        try {
            // If no installed app handles the VIEW intent, the exception is swallowed and nothing
            // is shown.
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(fullURL));
            appContext.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {}
    }

    @Override
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive: manufacturer "Google" with model "Google Pixel"
        // gives "Google Pixel", while "samsung" with "SM-G991B" gives "Samsung SM-G991B".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and returns "" for null or empty input, so "xiaomi"
     * becomes "Xiaomi" and "LGE" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void sendEmail(String fileName, String path, String emailSubject, String message) {
        File f = new File(path, fileName);
        // The URI is built before the existence check; the authority must match a FileProvider
        // declared as package name plus ".fileprovider", and FileProvider throws
        // IllegalArgumentException for paths outside its configured roots.
        Uri u = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", f);

        // A missing file results in no intent and no feedback to the caller.
        if (f.exists()) { //send via email
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, (emailSubject == null? Constants.EMAIL_DEFAULT_SUBJECT: emailSubject));
            // A null message picks one entry at random from EMAIL_DEFAULT_TEXT; nextInt(length)
            // yields an index from 0 to length-1.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, (message == null? Constants.EMAIL_DEFAULT_TEXT[new Random().nextInt(Constants.EMAIL_DEFAULT_TEXT.length)] : message));
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
            shareIntent.setType("image/png");
            // The chooser lists every app accepting ACTION_SEND with a PNG stream, not only mail
            // clients.
            appContext.startActivity(Intent.createChooser(shareIntent, "Send Mail"));
        }
    }

    @Override
    public void inputText(final String initialText, final InputCallback callback) {
        uiThread.post(new Runnable(){
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle("Enter greetings:");

                // Set up the input
                final EditText input = new EditText(appContext);
                // Specify the type of input expected;
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(1);
                // setLines(2) fixes the box height at two lines, and setMaxLines(2) caps it there,
                // so longer text scrolls inside it.
                input.setLines(2);
                input.setMaxLines(2);
                input.setText(initialText);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button reports text, which may be empty.
                        callback.enteredText(input.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Only this button reports cancellation; dismissing the dialog with Back
                        // or an outside tap invokes neither callback, because no cancel listener
                        // is set.
                        callback.cancelled();
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public boolean isIpad() {
        // nie jestesmy na ios/ipad
        return false;
    }

    @Override
    public String getDeviceId() {
        // Returns the platform's ANDROID_ID string as stored in secure settings.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean askForPermissions(PermissionsCallback callback) {
        // sprawdz uprawnienia do pamieci zewnetrznej
        boolean readPermission = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writePermission = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // If either permission is missing, both are requested with code 10003 and the callback is
        // stored on the activity, which receives the asynchronous result.
        if (!readPermission || !writePermission) {
            ActivityCompat.requestPermissions(appContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10003);
            appContext.permissionsCallback = callback;
        }
        // True only when both were already granted; on false the caller should wait for the stored
        // callback.
        return readPermission && writePermission;
    }

    @Override
    public void showImagePicker(ImagePickerCallback imagePickerCallback) {

    }

    @Override
    public void runLeadboltAudio() {

    }

    @Override
    public void showChartBoost() {

    }

    @Override
    public void makePurchase(String purchaseID, String userID, PurchaseCallback purchaseCallback) {

    }

    @Override
    public void checkPurchases(PurchaseCallback purchaseCallback) {

    }

    @Override
    public boolean saveImage(String fileName, String path) {
        return true;
    }

    @Override
    public String getPathPhoto(String name) {
        return "";
    }

    @Override
    public void askStatusReward(MobileAdsRewardLoadedCallback rewardLoadCallback) {
        // Passes the activity's load-status string through unchanged.
        rewardLoadCallback.mobileAdsRewardLoaded(appContext.loaded);
    }

    @Override
    public void showRewardAds() {
        // Showing the ad is moved to the UI thread, and the call does nothing unless an ad exists
        // and reports itself loaded.
        appContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appContext != null && appContext.mAd != null && appContext.mAd.isLoaded()) {
                    appContext.mAd.show();
                }
            }
        });
    }

    @Override
    public void setRewardedAdListener(RewardedAdListener listener) {
        appContext.listener = listener;
    }

    @Override
    public boolean isRewardedAdReady() {
        // Ready only when the activity's status string equals exactly "loaded".
        return appContext.loaded.equals("loaded");
    }

    @Override
    public void initAds() {
        appContext.initRewardAds();
    }

    @Override
    public boolean isRewardedWatched(String eventName) {
        // Answers from the activity's single flag whatever event name is passed.
        return appContext.isRewardedAdWatched;
    }

    @Override
    public void actionSetIsRewardedAdWatched(boolean watched) {
        appContext.setIsRewardedAdWatched(watched);
    }

    @Override
    public boolean isHuaweiBackendProject () {
        return false;
    }

    @Override
    public double checkSafeArea() {
        if (appContext == null) {
            return 0;
        } else {
            // Uses the larger of the top and bottom insets, so top 24 and bottom 48 give 48,
            // widened to double on return.
            float result = Math.max(appContext.insets.top, appContext.insets.bottom);
            Log.i("ActionResolver", "getSafeAreaY: " + result);
            return result;
        }
    }

    @Override
    public void showAd4Kids() {
        appContext.showInterstitial();
    }

    @Override
    public void changeScreen(String viewName) {
        // Sets the tracker's screen name to a fixed prefix plus the view name, so "Menu" becomes
        // "123 Kids Fun Xmas Tree Free Android - Menu". It then sends a screen view and dispatches
        // at once. The static MainActivity.tracker must be initialized before any call.
        System.out.println("Sending screen hit: " + viewName);
        // Set screen name.
        MainActivity.tracker.setScreenName("123 Kids Fun Xmas Tree Free Android - " + viewName);
        // Send a screen view.
        MainActivity.tracker.send(new HitBuilders.AppViewBuilder().build());
        // Google Analytics dispatch functionality.
        MainActivity.dispatchHits();
    }

    @Override
    public void showBanner() {
        // Delegates to the activity's banner method with argument 1.
        appContext.showBanner(1);
    }

    @Override
    public void hideBanner() {
        appContext.hideBanner();
    }
}
