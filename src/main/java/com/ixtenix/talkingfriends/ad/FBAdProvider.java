/*
 * Serves banners through the Facebook Audience Network AdView, with the provider itself as the ad
 * listener. setup() builds the view inside a top-level layout on the UI thread and blocks until
 * that is done. requestFreshAd() then posts loadAd() to the UI thread and waits for up to
 * AD_REFRESH_TIMEOUT for onAdLoaded or onError to signal the shared condition. A load counts as
 * fresh only when onAdLoaded has moved lastAdReceived past lastAdDelivered, and failReason carries
 * the cause of a failed wait.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FBAdProvider extends AdProviderBase<FBAdProvider.GridParams> implements AdListener {

    private static final String TAG = Logger.createTag(AmAdProvider.class);

    private static final String PREFS_NAME = "FBAdPrefs";
    private static final String DEVICE_ID_HASH_PREFS_KEY = "deviceIdHash";

    static final int ADTYPE_ORDINARY = 0;

    private AdView adView;
    private int adType;
    private volatile long lastAdDelivered;
    private volatile long lastAdReceived;
    /**
     * Created in setup(), so requestFreshAd() depends on setup() having run first.
     */
    private ReentrantLock adReceivedLock;
    private Condition adReceivedCond;
    private AdSize adSize;

    public FBAdProvider(AdManager adManager, int ad, int adType) {
        super(adManager, ad);
        this.adType = adType;
        this.name = "facebook";
    }

    private String getId() {
        return getGridParams().placement;
    }

    /**
     * Reads a device ID hash stored in private preferences, or returns null if none is stored; in
     * that case setup() registers no test device.
     */
    public static String getTestID(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(DEVICE_ID_HASH_PREFS_KEY, null);
    }

    @Override
    protected View getAdView() {
        // Returns the top-level layout made in setup(), since adView is added to it as a child.
        return (View) adView.getParent();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getName() {
        // Any adType other than ADTYPE_ORDINARY gets the "-o7mediation" suffix.
        String suffix = "";
        switch (adType) {
            case ADTYPE_ORDINARY:
                suffix = "";
                break;
            default:
                suffix = "-o7mediation";
                break;
        }

        return super.getName() + suffix;
    }

    @Override
    public boolean isEnabled() {
        // The provider is enabled only when PelneFenInfo.isPelneFenPassed returns true for the
        // activity.
        return (PelneFenInfo.isPelneFenPassed(adManager.getActivity()));
    }

    @Override
    public boolean requestFreshAd() {
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        O7AdInfo adInfo = AdManager.getAdInfo(AdManager.getAdManagerCallback().getActivity());
        // No load is attempted when ad tracking is disabled or adInfo.isLAT is set, and failReason
        // is left unchanged in that case.
        if (AdManager.isAdTrackingDisabled() || adInfo.isLAT) {
            Logger.debug("requestFreshAd", "can't use FB");
            return false;
        }

        // Locked before posting loadAd(), so onAdLoaded and onError block until await() releases
        // the lock and cannot signal too early.
        adReceivedLock.lock();
        try {
            adManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adView.loadAd();
                }
            });

            boolean adReceived = adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
            if (!adReceived) {
                failReason = "fail-timeout";
                return false;
            }
            if (lastAdDelivered == lastAdReceived) {
                return false;
            }
            // Reached only after onAdLoaded changed lastAdReceived; the recursion marks that ad
            // delivered and returns true.
            return requestFreshAd();

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failReason = "fail-other";
        } finally {
            adReceivedLock.unlock();
        }
        return false;
    }

    @Override
    public void setup() {
        if (adView != null) {
            super.setup();
            return;
        }

        // Only a null placement is rejected; by default it comes from AdParams.FBAds.bannerID.
        if (getId() == null) {
            throw new MissingAdProviderIdException(this);
        }

        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();

        adReceivedLock.lock();
        try {
            adManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // In test mode, the stored device hash, if there is one, is registered before
                    // the view is created.
                    if (adManager.runAdsInTestMode()) {
                        String testDeviceId = getTestID(adManager.getActivity());
                        if (testDeviceId != null) {
                            AdSettings.addTestDevice(testDeviceId);
                        }
                    }

                    // A width of 728 picks the height-90 banner size; any other width gets the
                    // height-50 size.
                    adSize = width == 728 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    adView = new AdView(adManager.getActivity(), getId(), adSize);
                    adView.setAdListener(FBAdProvider.this);
                    RelativeLayout topLevel = createTopLevel(adView);
                    topLevel.addView(adView);
                    setupLayout(topLevel);

                    adReceivedLock.lock();
                    try {
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            });
            // Blocks until the runnable signals that adView exists. Because the lock has been held
            // since before posting, that signal cannot arrive before this wait.
            adReceivedCond.await();
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
            while (adView == null) {
                adReceivedCond.awaitUninterruptibly();
            }
        } finally {
            adReceivedLock.unlock();
        }
    }

    public static class GridParams extends BaseAdManager.GridParams implements NonObfuscatable {
        public String placement = AdParams.FBAds.bannerID;

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.debug("==330==", "onAdClicked");
        adClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.debug("==330==", "onAdLoaded");
        adReceivedLock.lock();
        try {
            lastAdReceived = System.currentTimeMillis();

            adReceivedCond.signal();
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.debug("==330==", "onError = %s", adError.getErrorMessage());
        // A no-fill error is reported as fail-nofill and every other error as fail-other, set
        // before the waiting thread is signalled.
        failReason = (adError == AdError.NO_FILL) ? "fail-nofill" : "fail-other";
        adReceivedLock.lock();
        try {
            adReceivedCond.signal();
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.debug("==330==", "onLoggingImpression");
    }

}
