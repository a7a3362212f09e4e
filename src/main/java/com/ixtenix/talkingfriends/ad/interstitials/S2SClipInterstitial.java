/*
 * Presents an S2SClips clip, configured as non-rewarded, as an interstitial ad. fetchAd runs the
 * synchronous loadClip on a new thread and reports loaded, or failure code 3. showAd plays the
 * clip only after a successful load. The class is also the clip's EventLogger, so clip events
 * reach the base class's logging with a debug line each.
 */
package com.ixtenix.talkingfriends.ad.interstitials;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.EventLogger;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.clips.S2SClips;

public class S2SClipInterstitial extends BaseInterstitial.BaseAd implements EventLogger {

    private static final String TAG = Logger.createTag(S2SClipInterstitial.class);

    private S2SClips cp;
    private Interstitial interstitial;
    private String adProvider;
    private String params;
    private int videoType;

    private String version;

    public S2SClipInterstitial(Interstitial o7Ads, String adProvider, String version, String additionalParams) {
        o7Ads.super();

        this.interstitial = o7Ads;
        this.adProvider = adProvider;
        this.params = additionalParams;

        this.version = version;

        // The clip gets this instance as its logger and a grid name of the provider plus _clip,
        // e.g. provider demo gives demo_clip.
        this.cp = new S2SClips(adProvider, version, additionalParams);
        cp.setIsRewarded(false);
        cp.setEventLogger(this);
        cp.setGridName(adProvider + "_clip");
    }


    private void fetchAd010() {
        Logger.debug("==800==", "fetchAd");

        // loadClip's boolean result alone decides between loaded and failure; this runs on the
        // thread started by fetchAd.
        boolean adLoaded = cp.loadClip();

        if (adLoaded)
        {
            adLoaded();
        }
        else
        {
            adFailed(3);
        }
    }

    public void fetchAd() {
        Thread fetchThread = new Thread() {
            @Override
            public void run() {
                fetchAd010();
            };
        };
        fetchThread.start();
    }

    public String getName() {
        // Adds the provider to the class name, e.g. provider demo gives S2SClipInterstitial-demo.
        return getClass().getSimpleName() + "-" + adProvider;
    }

    @Override
    public boolean haveAd() {
        // Only the loaded flag decides; no shown count is checked here.
        return wasAdLoaded;
    }


    @Override
    protected BaseAdManager.GridParams newGridParams() {
        // An empty anonymous subclass, so this ad has no grid settings of its own.
        return new BaseAdManager.GridParams() {};
    };

    @Override
    public BaseInterstitial.BaseAd newInstance() {
        // Rebuilt from the stored constructor arguments, so the copy gets its own S2SClips.
        return new S2SClipInterstitial(interstitial, adProvider, version, params);
    }

    @Override
    public boolean showAd() {
        if (!wasAdLoaded) {
            return false;
        }

        // The clip's own show result is returned, so a failed play reports false.
        return cp.showClip();
    }

    @Override
    public void logClickedEvent() {
        Logger.debug("==827==", "logClickedEvent");
        super.logClickedEvent();
    }

    @Override
    public void logClosedEvent() {
        Logger.debug("==827==", "logClosedEvent");
        super.logClosedEvent();
    }

    @Override
    public void logEvent(String eventName) {
        Logger.debug("==827==", "logEvent = %s", eventName);
        super.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, String providerName, int eventValue) {
        Logger.debug("==827==", "logEvent = %s, provider = %s, index = %s", eventName, providerName, eventValue);
        // Provider name and value are only logged here; just the event name is forwarded.
        super.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, String providerName, int eventValue, String parameter) {
        Logger.debug("==827==", "logEvent = %s, provider = %s, index = %s, jsonData = %s", eventName, providerName, eventValue, parameter);
        // Forwards the event name and parameter, dropping provider and value.
        super.logEvent(eventName, parameter);
    }

}
