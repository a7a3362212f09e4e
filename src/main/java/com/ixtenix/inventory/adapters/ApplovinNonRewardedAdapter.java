/*
 * Loads and shows AppLovin interstitials through the FullpageAdapter lifecycle. fetch gets the ad
 * service from ApplovinManager for the sdk key and loads either by zone or by interstitial size.
 * adReceived stores the ad and reports load success, while failedToReceiveAd clears it and reports
 * NO_FILL. show needs a stored ad, opens an interstitial dialog with this object as display and
 * click listener, and reports show success. The displayed and hidden callbacks clear the ad and
 * soft-pause or soft-resume, and hiding reports a close without reward. mAppLovinAd is written
 * under this object's monitor.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

/**
 * Applovin interstitial adapter.
 */
public class ApplovinNonRewardedAdapter extends FullpageAdapter<ApplovinNonRewardedAdapter.GridParams>
        implements AppLovinAdDisplayListener,
        AppLovinAdLoadListener,
        AppLovinAdClickListener {

    private static final String TAG = Logger.createTag(ApplovinNonRewardedAdapter.class);

    /**
     * Holds at most one loaded ad; it is cleared on display, hide or load failure.
     */
    private AppLovinAd mAppLovinAd;

    public ApplovinNonRewardedAdapter(Context context, String adName, O7AdType adType) {
        super(context, adName, adType);
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Logger.debug(TAG,"adClicked()");
        super.onAdClicked();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Logger.debug(TAG,"adDisplayed()");
        synchronized (this) {
            // Cleared as soon as the ad appears, so a second show() before the next fetch reports
            // a show failure instead of replaying the ad.
            mAppLovinAd = null;
        }

        softPause();

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Logger.debug(TAG,"adHidden()");
        synchronized (this) {
            mAppLovinAd = null;
        }

        softResume();

        // Interstitials never grant a reward, so the close is always reported with false.
        super.onAdClosed(false);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.debug(TAG, "adReceived()");
        synchronized (this) {
            mAppLovinAd = appLovinAd;
        }
        // kraj ucitavanja, objekt je spreman za renderiranje, mamo success
        super.onAdLoadSuccess();
    }

    @Override
    public void failedToReceiveAd(int i) {
        Logger.debug(TAG, "failedToReceiveAd()");
        synchronized (this) {
            mAppLovinAd = null;
        }

        // kraj ucitavanja bez uspjeha
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        // The sdk key doubles as the placement id used to get the SDK instance from
        // ApplovinManager.
        AppLovinAdService adService = ApplovinManager.getInstance(this, getPlacementId()).getAdService();


        // Loads by zone only when zoneId is non-blank. The default "" or "  " trims to empty and
        // falls back to a size-based interstitial load.
        if (getZoneId() != null && !getZoneId().trim().isEmpty()) {
            adService.loadNextAdForZoneId(getZoneId(), this);
        } else {
            adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
        }

    }

    @Override
    public String getPlacementId() {
        return getGridParams().sdkKey;
    }

    public String getSdkKey() {
        return getGridParams().sdkKey;
    }

    public String getZoneId() {
        return getGridParams().zoneId;
    }


    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");

        synchronized (this) {
            // With no stored ad, meaning it never loaded or was already displayed, the method
            // reports a show failure and returns before building a dialog.
            if(mAppLovinAd == null) {
                Logger.error("showAd: mAppLovinAd object is null. Meaning we do not have an ad");
                super.onAdShowFail();
                return;
            }
        }
        AppLovinSdk mSdk = ApplovinManager.getInstance(this, getPlacementId());

        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(mSdk, activity);
        dialog.setAdDisplayListener(this);
        dialog.setAdClickListener(this);


        // A non-video creative is still shown; only a warning is logged.
        if (!mAppLovinAd.isVideoAd()) {
            Logger.warning("showAd: Applovin creative is not a video and and thus will not be shown in activity");
        }
        dialog.showAndRender(mAppLovinAd);
        // Reported right after showAndRender without waiting for adDisplayed.
        super.onAdShowSuccess();

    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String sdkKey;
        public String zoneId = "";

        public GridParams() {
        }

        public GridParams(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public GridParams(String sdkKey, String zoneId) {
            this.sdkKey = sdkKey;
            this.zoneId = zoneId;
        }

        @Override
        protected String getParams() {
            // With sdkKey "k", zoneId "" gives "placement=k, zoneId=", and a null zoneId gives
            // "placement=k".
            return "placement=" + sdkKey + ((zoneId != null) ? ", zoneId=" + zoneId : "");
        }
    }
}
