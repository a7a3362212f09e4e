/*
 * Banner adapter that renders a real-time-bidding result through an AdRenderer. showAd scans the
 * session's RTB results for one whose bidder payload lists this adapter's id, adopts its positive
 * price, and hands it to the renderer with this adapter as the callback target. getView then asks
 * the renderer for the view and reports the ad as shown. Renderer failures come back through
 * onLoadFailed. release destroys and drops the renderer, so later showAd calls report an error
 * instead of loading.
 */
package cynetra;

import adloading.AdLoader;
import adloading.StringUtils;

import ads.adapter2.BiddingMode;
import ads.reporting.AdEventReporter;
import services.AppServices;
import ad.selection.AdSession2;
import app.rtb.RtbContext;

import adevents.AdError2;
import adevents.AdErrorCode;
import adevents.AdEvent;

import adinfo.AdInfo2;

import admanager.AdManagerRef;

import bidder.BidderExtras;

import rendering.AdRenderer;
import rendering.RendererCallbacks;
import rendering.RendererLifecycle;

import banner.BaseAdapter;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RtbBannerAdapter extends BaseAdapter implements RendererCallbacks, RendererLifecycle {
    public final AdManagerRef adManager;
    public final CyneTraPayload payload;

    /**
     * Not final because release sets it to null, which is why showAd checks it before loading.
     */
    public AdRenderer renderer;

    public RtbBannerAdapter(String priceId, String adUnitId, boolean floorOverride, int priceMultiplier, int initPayload, int zoneId, CyneTraPayload payload, ArrayList floorCap, AppServices appServices, AdLoader adLoader, AdEventReporter eventReporter, AdRenderer renderer, AdManagerRef adManager, double maxThreshold) {
        super(priceId, adUnitId, floorOverride, priceMultiplier, initPayload, zoneId, floorCap, appServices, adLoader, eventReporter, maxThreshold);
        this.payload = payload;
        this.adManager = adManager;
        this.renderer = renderer;
    }

    @Override
    public final AdInfo2 getAdInfo() {
        BiddingMode biddingMode = BiddingMode.IBA_NOT_SET;
        // When this.adUnits is null the session must be set, or this lookup throws
        // NullPointerException.
        AdUnits adUnits = this.adUnits;
        if (adUnits == null) {
            adUnits = this.adSession.adUnits;
        }
        String id = adUnits.getId();

        // Only the ad unit id and tracking info vary between calls; every other field gets the
        // same fixed value each time.
        AdInfo2 adInfo = new AdInfo2();
        adInfo.width = -1;
        adInfo.height = -1;
        adInfo.networkName = networkName;
        adInfo.biddingMode = biddingMode;
        adInfo.status = 0;
        adInfo.priority = 1;
        adInfo.isFallback = false;
        adInfo.isCached = false;

        adInfo.adUnitId = id;
        adInfo.trackingInfo = trackingInfo;
        return adInfo;
    }

    @Override
    public final Map getBidderExtras() {
        // Extras come only from the session's first result; without a session or a first result,
        // an empty mutable map is returned rather than null.
        AdSession2 adSession = this.adSession;
        if (adSession != null && adSession.getFirstResult() != null) {
            RtbContext results = this.adSession.getFirstResult();
            // getClass serves here only as a null check on the result.
            results.getClass();
            return new BidderExtras(results);
        }
        return new HashMap();
    }

    @Override
    public final View getView() {
        // The view is created before notifyShown, so if createView throws, the ad is never
        // reported as shown.
        View view = renderer.createView(this);
        notifyShown();
        return view;
    }

    @Override
    public final boolean isRewarded() {
        return false;
    }

    @Override
    public final void load() {
        // The base finish gets a null first argument and false here, whereas the interstitial
        // passes true and the rewarded adapter passes its reward flag.
        finish(null, false);
    }

    @Override
    public final void markReady() {
    }

    @Override
    public final void onLoadFailed(AdErrorCode error, String message) {
        // The prefix marks the reported error as a creative load failure, while the caller's error
        // code is kept as given.
        notifyLoadFailed(new AdError2(error, StringUtils.concat("CreativeLoadFail - ", message)));
    }

    @Override
    public final void release() {
        // Throws NullPointerException if adManager is null, before the renderer is destroyed.
        adManager.getClass();
        AdRenderer versionAdRenderer = this.renderer;
        if (versionAdRenderer != null) {
            versionAdRenderer.destroy();
        }
        // Clearing the field makes a second release skip destroy, and it routes later showAd calls
        // to the already-cleaned-up error.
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
            if (rtbResults != null) {
                // Each match overwrites the previous one, so the last result listing adapterId
                // wins; for example, if results A and B both list it, B is loaded.
                for (RtbContext rtbResult : rtbResults) {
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
            // Only a positive price replaces the current one: a match priced 1.5 sets price to
            // 1.5, while 0.0 keeps the previous price.
            if (d > 0.0) {
                this.price = d;
            }
            AdRenderer renderer = this.renderer;
            if (renderer != null) {
                // Acts only as a null check on adManager before loading.
                this.adManager.getClass();
                renderer.load(contextResult, activity, this);
            } else {
                notifyLoadFailed(new AdError2(AdErrorCode.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            }
        } else {
            // No session, a null result list, or no result naming this adapter all end here as
            // NO_FILL.
            notifyLoadFailed(new AdError2(AdErrorCode.NO_FILL, "Failed to load ad for RTB renderer."));
        }
    }

    @Override
    public final Map getPriceMap() {
        // The threshold is read from the payload on each call, so a new map is built every time.
        HashMap result = new HashMap<>();
        result.put("kvtT", payload.getPriceThreshold());
        return result;
    }
}
