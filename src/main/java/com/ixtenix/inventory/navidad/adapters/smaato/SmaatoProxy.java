/*
 * Wraps the Smaato SDK behind one process-wide instance, so adapters share SDK initialisation and
 * make their load, show and targeting calls through it. init reads the publisher id from the
 * application's manifest metadata and initialises the SDK once. The load methods start banner,
 * interstitial or rewarded requests for a placement and deliver results to the caller's listener.
 * The show methods do nothing when given null.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.smaato.placements.SmaatoPlacementData;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;

public class SmaatoProxy extends BaseProxy {

    private static SmaatoProxy instance;
    /**
     * Static, so SDK initialisation happens once per process no matter how many adapters call
     * init.
     */
    private static boolean initialized;

    private SmaatoProxy() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static SmaatoProxy getInstance() {
        if (instance == null) {
            instance = new SmaatoProxy();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Stays false when the package lookup throws, so the next call tries again.
        if (!initialized) {
            try {
                Application application = activity.getApplication();
                ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // The publisher id is read as an integer from manifest metadata and converted to
                // text for the SDK; with no metadata bundle at all, the text "0" is passed.
                String smaatoPublisherId = Integer.toString(ai.metaData != null ? ai.metaData.getInt("com.smaato.sdk.core.PUBLISHER_ID") : 0);
                SmaatoSdk.init(application, smaatoPublisherId);
                initialized = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
    }

    public BannerView loadBannerAd(Activity activity, BannerView.EventListener listener, SmaatoPlacementData smaatoPlacementData) {
        BannerView bannerView = new BannerView(activity);
        bannerView.setEventListener(listener);
        // The banner size is fixed here rather than taken from the placement data.
        bannerView.loadAd(smaatoPlacementData.placement, BannerAdSize.XX_LARGE_320x50);
        return bannerView;
    }

    public void loadInterstitialAd(EventListener listener, SmaatoPlacementData smaatoPlacementData) {
        // Returns at once; the loaded ad or the error arrives later through the listener.
        Interstitial.loadAd(smaatoPlacementData.placement, listener);
    }

    public void loadRewardedAd(com.smaato.sdk.rewarded.EventListener listener, SmaatoPlacementData smaatoPlacementData) {
        RewardedInterstitial.loadAd(smaatoPlacementData.placement, listener);
    }

    public void setAge(Integer age) {
        SmaatoSdk.setAge(age);
    }

    public void setGender(Gender gender) {
        SmaatoSdk.setGender(gender);
    }

    public void showInterstitialAd(Activity activity, InterstitialAd interstitialAd) {
        // A null ad is skipped silently, with no error reported to the caller.
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }

    public void showRewardedAd(RewardedInterstitialAd rewardedInterstitialAd) {
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.showAd();
        }
    }
}
