/*
 * Hosts the libGDX game view in a RelativeLayout with a bottom-centred banner over it, plus the
 * ads and analytics handed to the game through an ActionResolverAndroid built on this activity.
 * onCreate sets up analytics, the game view, the banner, an interstitial that reloads itself, a
 * cutout-inset listener and the rewarded video, in that order. The public fields (loaded,
 * isRewardedAdWatched, insets, listener, permissionsCallback) are the state shared with the game
 * side. View changes are posted to the UI thread, while a permission result goes back to the game
 * on its render thread through Gdx.app.postRunnable.
 */
package pl.jalrelix.xmas;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import pl.jalrelix.xmas.interfaces.PermissionsCallback;
import pl.jalrelix.xmas.interfaces.RewardedAdListener;

/**
 * Launcher activity: runs the game with its Android resolver, a banner under it, an interstitial, the
 * rewarded video ad and the analytics tracker.
 */
public class MainActivity extends AndroidApplication {

    /**
     * Static and set in onCreate, so other code can send hits without holding the activity; it is
     * null until onCreate has run.
     */
    public static Tracker tracker;
    private static GoogleAnalytics analytics;

    public PermissionsCallback permissionsCallback;
    /**
     * Rewarded video state as a string: "" while loading or after a close, "loaded" once a video
     * is ready, "failed" after a load error.
     */
    public String loaded = "";
    public RewardedVideoAd mAd;
    /**
     * Told when a rewarded video finishes loading; while it is null only loaded changes.
     */
    public RewardedAdListener listener;
    /**
     * Set only through setIsRewardedAdWatched, which onRewarded calls with true.
     */
    public boolean isRewardedAdWatched = false;
    /**
     * Safe-area insets of the display cutout in pixels (left, top, right, bottom); all zero below
     * API 28 or when the window reports no cutout.
     */
    public Rect insets = new Rect();

    private AdView adView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        MobileAds.initialize(this);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        RelativeLayout layout = new RelativeLayout(this);
        // The game view is added first, so the banner added after it is child 1 of the layout and
        // is drawn over the game at the bottom.
        layout.addView(initializeForView(new Xmas(new ActionResolverAndroid(this)), config));

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // Starts hidden but still loads at once below, so showBanner can reveal an ad that is
        // already there.
        adView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, adParams);
        setContentView(layout);
        adView.loadAd(new AdRequest.Builder().build());

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Each closed interstitial starts a new load, so the next showInterstitial finds one
        // ready.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());

        // Display cutouts are reported only from Android P on; on older versions insets keeps its
        // zeros.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        insets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                    }
                    // Passing the insets on to the view's own handling keeps the default layout;
                    // the listener only records the cutout.
                    return view.onApplyWindowInsets(windowInsets);
                }
            });
        }
        initRewardAds();
    }

    /**
     * Gets the shared rewarded video instance, wires its callbacks to loaded, listener and
     * setIsRewardedAdWatched, then starts the first load.
     */
    public void initRewardAds() {
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loaded = "loaded";
                if (listener != null) {
                    listener.adLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Cleared and reloaded at once, so the next offer has a fresh video.
                loaded = "";
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Fires when the viewer earns the reward, which is what unlocks the chosen
                // category.
                setIsRewardedAdWatched(true);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Left for the game to read through loaded.
                loaded = "failed";
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    public void setIsRewardedAdWatched(boolean watched) {
        isRewardedAdWatched = watched;
        if (watched) {
            // The category whose locked box was tapped is unlocked from now on (Decorating.checkLockedCategory).
            SharedPreferences prefs = getSharedPreferences("RewardedVideoCategory", MODE_PRIVATE);
            // Reads the category name kept under RewardedVideoCategoryName and stores the unlock
            // time in milliseconds under that name, the same entry DecoratingTest writes to unlock
            // a category.
            String category = prefs.getString("RewardedVideoCategoryName", "");
            // commit writes synchronously, so the unlock is on disk before this returns.
            prefs.edit().putLong(category, System.currentTimeMillis()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, a missing callback or fewer than two results ends here without
        // calling back.
        if (requestCode != 10003 || permissionsCallback == null || grantResults.length < 2) {
            return;
        }
        // Every result must be granted; a single denial returns and the callback never runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Copied to a final local so the runnable calls the callback registered when the result
        // arrived, even if the field changes before it runs.
        final PermissionsCallback callback = permissionsCallback;
        // Runs the callback on the libGDX render thread with the game code, not on the Android UI
        // thread that delivers the result.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.gotPermissions();
            }
        });
    }

    public void showInterstitial() {
        // Ad and view calls are posted to the UI thread; when no interstitial has loaded yet,
        // nothing is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Sends queued analytics hits now instead of waiting for the next automatic dispatch;
     * analytics is set only once onCreate has run.
     */
    public static void dispatchHits() {
        analytics.dispatchLocalHits();
    }

    /**
     * Android views may be changed only on the UI thread, so the visibility change is posted
     * there.
     */
    public void showBanner(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * GONE is the state the banner starts in and the one FullVersionTest expects after a purchase.
     */
    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
            }
        });
    }
}
