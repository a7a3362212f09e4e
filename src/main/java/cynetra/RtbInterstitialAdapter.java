/*
 * Interstitial counterpart of the banner RTB adapter. showAd finds the session result whose bidder
 * payload lists this adapter's id, adopts its positive price, and asks the AdRenderer to load it,
 * with this adapter receiving renderer callbacks. showInterstitial later displays the loaded ad
 * unless the session's first result has expired, in which case it reports an event instead.
 * release destroys and clears the renderer, after which showAd fails with an OTHER error.
 */
package cynetra;

import adloading.AdLoader;
import adloading.StringUtils;

import ads.reporting.AdEventReporter;
import services.AppServices;
import ad.selection.AdSession2;
import app.rtb.RtbContext;

import interstitial.BaseInterstitialAdapter;

import adevents.AdError2;
import adevents.AdErrorCode;
import adevents.AdEvent;

import admanager.AdManagerRef;

import bidder.BidderExtras;

import rendering.AdRenderer;
import rendering.RendererCallbacks;
import rendering.RendererLifecycle;

import android.app.Activity;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RtbInterstitialAdapter extends BaseInterstitialAdapter implements RendererCallbacks, RendererLifecycle {

    public final AdManagerRef adManager;
    public final CyneTraPayload payload;

    /**
     * Set to null by release; showAd checks for that before loading.
     */
    public AdRenderer renderer;

    public RtbInterstitialAdapter(String bid, String o7AdUnitId, boolean floorOverride, int priceMultiplier, CyneTraPayload rtbPayload, ArrayList floorCap, AppServices appServices, AdLoader adLoader, AdEventReporter eventReporter, AdRenderer renderer, AdManagerRef adManager, double maxThreshold) {
        super(bid, o7AdUnitId, floorOverride, priceMultiplier, floorCap, appServices, adLoader, eventReporter, maxThreshold);
        this.payload = rtbPayload;

        this.adManager = adManager;
        this.renderer = renderer;
    }

    @Override
    public final Map getBidderExtras() {
        // Built from the first result only; without one, an empty mutable map is returned rather
        // than null.
        AdSession2 adSession = this.adSession;
        if (adSession != null && adSession.getFirstResult() != null) {
            RtbContext results = this.adSession.getFirstResult();
            results.getClass();
            return new BidderExtras(results);
        }
        return new HashMap();
    }

    @Override
    public final void load() {
        // Passes true as the second argument to finish, where the banner adapter passes false.
        finish(null, true);
    }

    @Override
    public final void markReady() {
    }

    @Override
    public final void onLoadFailed(AdErrorCode error, String message) {
        // Adds the creative-load-failure prefix to the renderer's message and keeps the given
        // error code.
        notifyLoadFailed(new AdError2(error, StringUtils.concat("CreativeLoadFail - ", message)));
    }

    @Override
    public final void release() {
        // Throws NullPointerException if adManager is null, before anything is destroyed.
        adManager.getClass();
        AdRenderer versionAdRenderer = this.renderer;
        if (versionAdRenderer != null) {
            versionAdRenderer.destroy();
        }
        // Clearing the field makes a repeated release skip destroy and sends later showAd calls to
        // the cleaned-up error.
        this.renderer = null;
    }

    @Override
    public final void reportError(String type) {
        reportEvent(new AdEvent(4, type));
    }


    @Override
    public final void showAd(Activity activity) {
        AdSession2 adSession = this.adSession;
        RtbContext contextResult = null;
        if (adSession != null) {
            List<RtbContext> rtbResults = adSession.results;
            // An empty or null list skips the scan and ends as NO_FILL below.
            if (rtbResults != null && !rtbResults.isEmpty()) {
                // Later matches overwrite earlier ones, so the last result listing adapterId is
                // the one loaded.
                for (RtbContext rtbResult : this.adSession.results) {
                    if (rtbResult != null) {
                        RtbBidderPayload rtbPayload = rtbResult.bidderPayload;
                        if (rtbPayload != null && rtbPayload.getRendererIds() != null && rtbResult.bidderPayload.getRendererIds().contains(adapterId)) {
                            contextResult = rtbResult;
                        }
                    }
                }
            }
        }
        if (contextResult != null) {
            double d = contextResult.price;
            // A price of 0.0 or below leaves the current price untouched; 2.0 replaces it.
            if (d > 0.0) {
                this.price = d;
            }
            AdRenderer renderer = this.renderer;
            if (renderer != null) {
                this.adManager.getClass();
                renderer.load(contextResult, activity, this);
            } else {
                notifyLoadFailed(new AdError2(AdErrorCode.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            }
        } else {
            // Reached when no session result names this adapter in its renderer ids.
            notifyLoadFailed(new AdError2(AdErrorCode.NO_FILL, "Failed to load ad for RTB renderer."));
        }
    }

    @Override
    public final void showInterstitial(Activity activity) {
        AdSession2 adSession = this.adSession;
        // Shows when there is no session, no first result, or an unexpired first result; only an
        // expired first result blocks showing. Expiry is judged on the first result, which need
        // not be the result showAd loaded.
        if (adSession == null || adSession.getFirstResult() == null || !this.adSession.getFirstResult().isExpired()) {
            // The ad is reported as shown before renderer.show runs.
            notifyShown();
            AdRenderer renderer = this.renderer;
            this.adManager.getClass();
            renderer.show(this);
            return;
        }
        // An expired bid produces only this event: nothing is shown and no load-failure callback
        // is raised.
        reportEvent(new AdEvent(2, "RtbRenderer Interstitial ad bid expiration reached"));
    }

    @Override
    public final Map getPriceMap() {
        HashMap result = new HashMap<>();
        // Built anew from the payload's threshold on every call.
        result.put("kvtT", payload.getPriceThreshold());
        return result;
    }
}
