/*
 * Adapts the Facebook Audience Network interstitial to the app's interstitial framework, with this
 * class acting as the SDK's listener. The constructor disables the provider when the PelneFen
 * check fails or ad tracking is disabled. fetchAd reads ad info on a background thread. Then, on
 * the UI thread, it rejects limited-ad-tracking users, registers a test device in test mode, and
 * creates and loads a new InterstitialAd. SDK callbacks report load, failure, click and close to
 * the base class, and showAd displays the loaded ad at most once per instance.
 */
package com.ixtenix.talkingfriends.ad.interstitials;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.FBAdProvider;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.O7AdInfo;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

public class FacebookInterstitial extends BaseInterstitial.BaseAd<FacebookInterstitial.GridParams> implements BaseInterstitial.Ads, InterstitialAdListener {
    public static class GridParams extends BaseAdManager.GridParams implements NonObfuscatable {
        public GridParams() {
            // Default placement from AdParams, used until grid params replace it.
            placement = AdParams.FBAds.interstitialID;
        }

        public String placement;
        @Override
        protected String getParams() {
            return "placement="+placement;
        }
    }

    private static final String TAG = Logger.createTag(FacebookInterstitial.class,"FacebookInterstitial");

    ///////////////////////////////////////////////////////////////////////////
    private Interstitial mInterstitial;
    /**
     * Replaced by each fetch; holds the SDK ad that showAd and the dismiss callback act on.
     */
    private InterstitialAd interstitial;
    
    ///////////////////////////////////////////////////////////////////////////
    public FacebookInterstitial(Interstitial parent) {        
        parent.super();
        mInterstitial = parent;

        // Either failed check disables this provider; newInstance runs the checks again through
        // this constructor.
        if (!PelneFenInfo.isPelneFenPassed(parent.adManagerCallback.getAdManager().getActivity())) {
            disable();
        } else if (AdManager.isAdTrackingDisabled()) {
            disable();
        }
    }

    @Override
    public void fetchAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ad info is read on this worker thread; only the SDK work below is posted to the
                // UI thread.
                final O7AdInfo o7AdInfo = AdManager.getAdInfo(mInterstitial.adManagerCallback.getActivity());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tracking disabled in the app or limited ad tracking on the device fails
                        // the fetch with code 3 before any SDK ad is made.
                        if (AdManager.isAdTrackingDisabled() || o7AdInfo.isLAT) {
                            Logger.debug(TAG, "can't use FB");
                            adFailed(3);
                            return;
                        }

                        Activity a = mInterstitial.adManagerCallback.getActivity();
                        // In test mode the device is registered with the SDK when a test ID
                        // exists; a null ID is skipped.
                        if (mInterstitial.adManagerCallback.getAdManager().runAdsInTestMode()) {
                            String fbTestDeviceID = FBAdProvider.getTestID(a);
                            if (fbTestDeviceID != null) {
                                AdSettings.addTestDevice(fbTestDeviceID);
                            }
                        }

                        // A new SDK ad on every fetch, with this instance receiving its callbacks.
                        interstitial = new InterstitialAd(a, getId());
                        interstitial.setAdListener(FacebookInterstitial.this);
                        interstitial.loadAd();
                    }
                });
            }
        }).start();
    }

    public String getId() {
        return getGridParams().placement;
    }
        
    @Override
    public boolean haveAd() {
        // Available only after a load and before the first successful show.
        if (adShown > 0) {
            return false;
        }
        return wasAdLoaded;
    }

    @Override
    public void init() {
        super.init();
        // Fails at init when neither the AdParams default nor grid params supply a placement.
        if (getId() == null) {
            throw new MissingAdProviderIdException(this);
        }
    }

    @Override
    public void invalidate() {
        // Resets the parent Interstitial's shown flag; this adapter's own state is left as it is.
        mInterstitial.resetShownFlag();
    }
    
    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }
    
    @Override
    public BaseInterstitial.Ads newInstance() {
        return new FacebookInterstitial(mInterstitial).copyGridParams(this);
    }

    public void onAdClicked(Ad ad) {
        Logger.debug(TAG, "onAdClicked");
        logClickedEvent();
    }

    public void onAdLoaded(Ad ad) {
        Logger.debug(TAG, "onAdLoaded");
        adLoaded();
    }

    public void onError(Ad ad, AdError adError) {
        Logger.debug(TAG, "onError = %s", adError.getErrorMessage());
        // NO_FILL maps to failure code 1, every other error to 3.
        adFailed(adError == AdError.NO_FILL ? 1 : 3);
    }

    public void onInterstitialDismissed(Ad ad) {
        Logger.debug(TAG, "onInterstitialDismissed");
        // Destroys the SDK ad before logging the close; the field keeps the destroyed object until
        // the next fetch replaces it.
        interstitial.destroy();
        logClosedEvent();
    }

    public void onInterstitialDisplayed(Ad ad) {
        Logger.debug(TAG, "onInterstitialDisplayed");
    }

    public void onLoggingImpression(Ad ad) {
        Logger.debug(TAG, "onLoggingImpression");
    }

    @Override
    public boolean showAd() {
        Logger.debug(TAG, "showAd()");
        // Both the base class's loaded flag and the SDK ad's own load state must agree before
        // showing.
        if (!wasAdLoaded) {
            Logger.debug(TAG, "%s showAd() adWasNotLoaded. Returning", TAG);
            return false;
        }
        if (!interstitial.isAdLoaded()) {
            Logger.error(TAG, "showAd: %s SDK says we have no ad to show", TAG);
            return false;
        }
        // Post-increment admits only the first call: 0 passes, later calls see 1 or more and
        // return false.
        if (adShown++ > 0) {
            Logger.debug(TAG, "%s showAd() adShown count is bigger than 0 returning: %s", TAG, (adShown - 1));
            return false;
        }

        // No pause, menu or back-press handling is set up here; the SDK shows the ad directly.
        getAdManager().checkIfInterstitialWillBeShown(getName());
        interstitial.show();
        mInterstitial.adManagerCallback.logEvent("FullPageAdShown", "adProvider", "facebook");

        return true;
    }
}
