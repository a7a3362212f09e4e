/*
 * Banner adapter that either renders a result already found in the session or runs its own RTB
 * auction and renders the winner. renderAd picks the path. It first searches session results for a
 * bidder naming this adapter as renderer. With no results and no winning context, it starts
 * RtbBannerLoadTask, which stores winningContext and then renders. Otherwise it posts NO_FILL.
 * createView, the failure and detach callbacks and getAdInfo all read shared state, and release()
 * destroys the renderer so later render attempts post an OTHER error.
 */
package rtb.adapter;

import kotlin.coroutines.Continuation;

import app.core.AdLoader;
import app.core.StringUtils;
import app.core.TaskExecutor;

import ad.selection.AdSession2;

import ads.adapter2.BiddingMode;

import ads.banner.CreativeApi;

import ads.base.BaseAdapter;

import ads.bidding.BidResult;

import ads.events.AdError2;
import ads.events.AdErrorCode;
import ads.events.AdEvent;

import ads.info.AdInfo2;

import ads.manager.AdManagerRef;

import ads.network.AdNetworkTag;

import ads.renderer.AdRenderer;
import ads.renderer.RendererCallbacks;
import ads.renderer.RendererLifecycle;

import ads.reporting.AdEventListener;

import ads3.AppServices;

import app.rtb.RtbContext;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposes its winning context and bidders as an RtbBidSource and receives renderer callbacks such
 * as onLoadFailed, onDetach and onTimeout.
 */
public final class RtbBannerAdapter extends BaseAdapter implements RtbBidSource, RtbAdRenderer, RendererCallbacks, RendererLifecycle {

    /**
     * auction, bidType, payload and renderer are assigned by CyneTraFactory after construction,
     * not by the constructor.
     */
    public AdManagerRef auction;

    public AdNetworkTag bidType;
    public CyneTraPayload payload;
    /**
     * Null until RtbBannerLoadTask's first step stores the auction result; renderAd treats null
     * here as the signal to start a load.
     */
    public RtbContext winningContext;
    public AdRenderer renderer;

    public RtbBannerAdapter(
            String adProviderId,
            String adNetworkName,
            boolean trackingEnabled,
            int loadTimeout,
            int renderTime,
            int bidTime,
            List bidders,
            AppServices appServices,
            AdLoader loader,
            AdEventListener eventListener,
            double bidFloor
    ) {
        super(
                adProviderId,
                adNetworkName,
                trackingEnabled,
                loadTimeout,
                renderTime,
                bidTime,
                bidders,
                appServices,
                loader,
                eventListener,
                bidFloor
        );
    }

    @Override
    public final CreativeApi getAdSession() {
        return null;
    }

    @Override
    public final Object createAdResult(Activity activity, Continuation continuation) {
        return new BidResult.Success(Collections.emptyMap(), adNetworkName, "");
    }

    @Override
    public final Map getBidParams() {
        Map hashMap = new HashMap();
        hashMap.put("kvtT", this.payload.getPriceThreshold());
        return hashMap;
    }

    @Override
    public final Map getBidders() {
        return this.payload.getBidders();
    }

    @Override
    public final RtbContext getWinningContext() {
        return this.winningContext;
    }

    @Override
    public final void reportError(String message) {
        postEvent(new AdEvent(4, message));
    }

    @Override
    public final void onLoadFailed(AdErrorCode errorCode, String msg) {
        AdSession2 adSession = this.session;
        if (adSession != null) {
            adSession.setExtras(this.winningContext);
        }
        postError(new AdError2(errorCode, StringUtils.concat("CreativeLoadFail - ", msg)));
    }

    @Override
    public final boolean isExpired() {
        return false;
    }

    @Override
    public final void onDetach() {
        AdSession2 adSession = this.session;
        if (adSession != null) {
            adSession.setExtras(this.winningContext);
        }
        releaseLoaderLock();
    }

    @Override
    public final void onTimeout() {
        postBooleanState(null, false);
    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final AdInfo2 getAdInfo() {
        BiddingMode biddingMode = BiddingMode.IBA_NOT_SET;
        AdUnits adUnit = this.adUnit;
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
        // getClass() throws NullPointerException when auction is null. The renderer is then
        // destroyed and cleared, so renderAd and RtbBannerLoadTask post an OTHER error instead of
        // rendering.
        this.auction.getClass();
        AdRenderer adRenderer = this.renderer;
        if (adRenderer != null) {
            adRenderer.destroy();
        }
        this.renderer = null;
    }

    @Override
    public final View createView() {
        // Without a winning context no view is built; an event is reported and null returned.
        if (this.winningContext == null) {
            reportError("WinningContext null");
            return null;
        }
        View view = this.renderer.createView(this);
        // The shown event is posted only after the renderer has built the view.
        postShownEvent();
        return view;
    }

    @Override
    public final void renderAd(Activity activity) {
        AdSession2 adSession;
        RtbContext rtbContext = null;
        // A null session or null results list skips the search; a non-null but empty list still
        // enters it, finds nothing and posts the OTHER error below.
        List<RtbContext> search = (adSession = this.session) != null ? adSession.results : null;
        if (search != null) {
            // the last result whose bidder lists this adapter as a renderer wins
            for (RtbContext context : search) {
                if (context != null) {
                    RtbBidderPayload bidder = context.bidder;
                    if (bidder != null && bidder.getRendererIds() != null && context.bidder.getRendererIds().contains(this.adProviderId)) {
                        rtbContext = context;
                    }
                }
            }
            // A released renderer and a missing matching result both end here with the same
            // message.
            if (this.renderer == null || rtbContext == null) {
                AdErrorCode adErrorCode = AdErrorCode.OTHER;
                postError(new AdError2(
                        adErrorCode,
                        "O7InventoryRendererAdapter already cleaned up"
                ));

            } else {
                // Null check on auction before the matched context is rendered with this adapter
                // as callback.
                this.auction.getClass();
                this.renderer.render(rtbContext, activity, this);
            }
        } else if (this.winningContext == null) {
            // No session results and no auction yet: mode 0 of RtbBannerLoadTask runs the auction
            // and then posts mode 1 to render.
            TaskExecutor taskExecutor = (TaskExecutor) this.taskExecutor;
            RtbBannerLoadTask task = new RtbBannerLoadTask(this, activity, 0);
            taskExecutor.execute(task);
        } else {
            // winningContext is already set but the session offers no results, so NO_FILL is
            // posted rather than running a second auction.
            AdErrorCode adErrorCode2 = AdErrorCode.NO_FILL;
            postError(new AdError2(
                    adErrorCode2,
                    "Failed to load ad for RTB renderer."
            ));

        }
    }
}
