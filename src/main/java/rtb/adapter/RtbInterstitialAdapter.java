/*
 * Interstitial counterpart of the RTB banner adapter. renderAd renders a matching result from the
 * session, or starts RtbInterstitialLoadTask to run its own auction. showInterstitial later
 * displays the loaded ad if its bid has not expired. The load task writes winningContext, and
 * showInterstitial, onLoadFailed and onDetach read it. release() destroys and clears the renderer,
 * after which render attempts post an OTHER error.
 */
package rtb.adapter;

import kotlin.coroutines.Continuation;

import app.core.AdLoader;
import app.core.StringUtils;
import app.core.TaskExecutor;

import ad.selection.AdSession2;

import ads.adapter2.BiddingMode;

import ads.banner.CreativeApi;

import ads.bidding.BidResult;

import ads.events.AdError2;
import ads.events.AdErrorCode;
import ads.events.AdEvent;

import ads.info.AdInfo2;

import ads.interstitial.BaseInterstitialAdapter;

import ads.manager.AdManagerRef;

import ads.network.AdNetworkTag;

import ads.renderer.AdRenderer;
import ads.renderer.RendererCallbacks;
import ads.renderer.RendererLifecycle;

import ads.reporting.AdEventReporter;

import ads3.AppServices;

import app.rtb.RtbContext;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RtbInterstitialAdapter extends BaseInterstitialAdapter implements RtbBidSource, RtbAdRenderer, RendererCallbacks, RendererLifecycle {

    /**
     * payload, auction, renderer and bidType are assigned by CyneTraFactory after construction,
     * not by the constructor.
     */
    public CyneTraPayload payload;
    /**
     * Set by RtbInterstitialLoadTask step 0; null means no auction has run, which renderAd uses to
     * decide whether to start one.
     */
    public RtbContext winningContext;
    public AdRenderer renderer;
    public AdManagerRef auction;
    public AdNetworkTag bidType;

    public RtbInterstitialAdapter(
            String adProviderId,
            String adNetworkName,
            boolean isTrackingEnabled,
            int loadTimeout,
            ArrayList bidders,
            AppServices appServices,
            AdLoader loader,
            AdEventReporter eventReporter,
            double bidFloor
    ) {

        super(adProviderId, adNetworkName, isTrackingEnabled, loadTimeout, bidders, appServices, loader, eventReporter, bidFloor);
    }

    @Override
    public final CreativeApi getAdSession() {
        // Always null; no creative session is provided.
        return null;
    }

    @Override
    public final Object createAdResult(Activity activity, Continuation continuation) {
        // Immediate success result with an empty map and an empty string; the activity and
        // continuation go unused.
        return new BidResult.Success(Collections.emptyMap(), adNetworkName, "");
    }

    @Override
    public final Map getBidParams() {
        // One entry taken from the payload's price threshold; throws NullPointerException if
        // payload was never assigned.
        Map hashMap = new HashMap();
        hashMap.put("kvtT", this.payload.getPriceThreshold());
        return hashMap;
    }

    @Override
    public final Map getBidders() {
        return this.payload.getBidders();
    }

    @Override
    public final void reportError(String message) {
        postEvent(new AdEvent(4, message));
    }

    @Override
    public final void onLoadFailed(AdErrorCode errorCode, String msg) {
        AdSession2 adSession2 = this.session;
        if (adSession2 != null) {
            adSession2.setExtras(this.winningContext);
        }
        // The message is prefixed, so "no fill" is posted as "CreativeLoadFail - no fill", after
        // the winning context is saved in the session extras.
        postError(new AdError2(errorCode, StringUtils.concat("CreativeLoadFail - ", msg)));
    }

    @Override
    public final void onTimeout() {
        // Passes true where the banner adapter passes false.
        postBooleanState(null, true);
    }

    @Override
    public final void onDetach() {
        // Records the winning context on the session before releasing the loader lock.
        AdSession2 adSession2 = this.session;
        if (adSession2 != null) {
            adSession2.setExtras(this.winningContext);
        }

        releaseLoaderLock();
    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final AdInfo2 getAdInfo() {
        BiddingMode biddingMode = BiddingMode.IBA_NOT_SET;
        AdUnits adUnit = this.adUnit;
        // When adUnit is null the session's units are used, so the session must exist then. Size
        // stays -1 by -1 and retries are fixed at 0 of 1.
        String adUnitId = (adUnit == null ? this.session.adUnits : adUnit).getId();
        int maxRetries = 1;
        int unknownSize = -1;
        AdInfo2 info = new AdInfo2();
        info.width = unknownSize;
        info.height = unknownSize;
        info.networkName = adNetworkName;
        info.biddingMode = biddingMode;
        info.retryCount = 0;
        info.maxRetries = maxRetries;
        info.expired = false;
        info.rewarded = false;
        info.adUnitId = adUnitId;
        info.extras = telemetry;
        return info;
    }

    @Override
    public final void release() {
        AdManagerRef runAuction = this.auction;
        // Throws NullPointerException if auction was never assigned. After the renderer is
        // destroyed and cleared, renderAd and the load task post an OTHER error instead of
        // rendering.
        runAuction.getClass();

        AdRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.destroy();
        }
        this.renderer = null;
    }

    @Override
    public final RtbContext getWinningContext() {
        return this.winningContext;
    }

    @Override
    public final void renderAd(Activity activity) {
        AdSession2 adSession;
        RtbContext searchResult = null;
        List results = (adSession = this.session) != null ? adSession.results : null;
        // Unlike the banner adapter, an empty results list also skips the search and falls through
        // to the load or no-fill path.
        if (results != null && !results.isEmpty()) {
            // the last result whose bidder lists this adapter as a renderer wins
            for (RtbContext context : (List<RtbContext>) this.session.results) {
                if (context != null) {
                    RtbBidderPayload bidder = context.bidder;
                    if (bidder != null && bidder.getRendererIds() != null && context.bidder.getRendererIds().contains(this.adProviderId)) {
                        searchResult = context;
                    }
                }
            }
            // A cleared renderer and a missing result naming this adapter as renderer both produce
            // this error.
            if (this.renderer == null || searchResult == null) {
                AdErrorCode adErrorCode = AdErrorCode.OTHER;
                postError(new AdError2(
                        adErrorCode,
                        "O7InventoryRendererAdapter already cleaned up"
                ));
            } else {
                this.auction.getClass();
                this.renderer.render(searchResult, activity, this);
            }
        } else if (this.winningContext == null) {
            // No results and no auction yet: mode 0 runs the auction through execute, then posts
            // mode 1 to render.
            RtbInterstitialLoadTask task = new RtbInterstitialLoadTask(this, activity, 0);
            ((TaskExecutor) this.taskExecutor).execute(task);
        } else {
            // An auction already set winningContext but the session has no results, so NO_FILL is
            // posted instead of running a second auction.
            AdErrorCode adErrorCode = AdErrorCode.NO_FILL;
            postError(new AdError2(
                    adErrorCode,
                    "Failed to load ad for RTB renderer."
            ));
        }
    }

    @Override
    public final void showInterstitial(Activity activity) {
        // Showing needs the context stored by the load task; without it only an event is reported.
        RtbContext rtbContext = this.winningContext;

        if (rtbContext == null) {
            reportError("WinningContext null");
            return;
        }

        // A context whose isExpired() is true is reported with event code 2 and never shown;
        // otherwise the shown event is posted before the renderer displays the ad.
        if (!rtbContext.isExpired()) {
            postShownEvent();
            AdRenderer renderer = this.renderer;
            // Null check on auction before the renderer is asked to show.
            this.auction.getClass();
            renderer.showInterstitial(this);
        } else {
            postEvent(new AdEvent(2, "Rtb Interstitial ad bid expiration reached"));
        }
    }
}
