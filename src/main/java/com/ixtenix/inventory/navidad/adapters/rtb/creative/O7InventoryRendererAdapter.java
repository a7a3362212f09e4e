/*
 * Connects a winning RTB bid to the in-house inventory renderer. It gets the bid's creative
 * markup, builds a renderer that fits the ad type and content type, and passes the renderer's
 * events on to the load and render callbacks the caller supplied. loadCreative must run first,
 * because it stores the activity, load callback and RTB context that later steps read. It either
 * loads inline markup at once or fetches the markup from a notice URL, in which case
 * onCreativeFetchSuccess resumes the load. Showing goes through getCreativeView for banners or
 * renderCreative for full-screen ads, and each stores the render callback that the click, close,
 * completion and show events use.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.CreativeFetchCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbFetcher;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponseParser;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;
import com.ixtenix.inventory.renderer.O7InventoryRenderer;
import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.inventory.fullscreen.InventoryRendererFullscreen;
import com.ixtenix.inventory.renderer.inventory.standalone.InventoryRendererStandalone;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.MraidPlugin;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings;
import com.ixtenix.inventory.renderer.plugins.impl.vast.VastPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class O7InventoryRendererAdapter implements RtbRenderer, O7InventoryRendererListener, CreativeFetchCallback
{
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private static final String                     BID_PARAM_ADM = "adm";

    private static final String                     BID_PARAM_NURL = "nurl";

    private static final String BID_PARAM_ID = "id";

    /**
     * Starts as an empty reference, so get() returns null until loadCreative stores the real
     * activity; a weak reference does not keep the activity from being garbage-collected.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);

    private String adTypeId;

    private RtbFetcher rtbFetcher;

    private TaskExecutorService taskExecutorService;

    private CreativeContentTypes creativeContentType;

    private RtbCreativeLoadCallback rtbCreativeLoadCallback;

    private RtbCreativeRenderCallback rtbCreativeRenderCallback;

    /**
     * Set in loadCreative before the renderer is built and passed to full-screen renderers; it is
     * null when a notice-URL bid has no id field.
     */
    private String bidId;

    private RtbContext rtbContext;

    private O7InventoryRenderer inventoryRenderer;

    private ImpressionTracking impressionTracking;

    public O7InventoryRendererAdapter(String adTypeId, RtbFetcher rtbFetcher, TaskExecutorService taskExecutorService, CreativeContentTypes creativeContentType, ImpressionTracking impressionTracking)
    {
        this.adTypeId = adTypeId;
        this.rtbFetcher = rtbFetcher;
        this.taskExecutorService = taskExecutorService;
        this.creativeContentType = creativeContentType;
        this.impressionTracking = impressionTracking;
    }


    /**
     * Chooses plugins and renderer from adTypeId and contentType. "banner" always gets a
     * standalone renderer with an inline MRAID plugin, whatever the content type. "interstitial"
     * and "video" get a full-screen renderer, with MRAID for HTML or VAST for VIDEO. For example,
     * "video" with VIDEO content gives a VAST full-screen renderer with isClosable true, while
     * "interstitial" with HTML gives an MRAID one with isClosable false.
     */
    private void loadContent(String creative, Map<String ,Object> dcoTemplate, String adTypeId, Activity activity, CreativeContentTypes contentType, RtbCreativeLoadCallback rtbCreativeLoadCallback)
    {
        List<O7Plugin> inventoryPlugins = new ArrayList<>();
        boolean isClosable = false;

        if (adTypeId.equals("video"))
        {
            isClosable = true;
        }

        if (adTypeId.equals("banner"))
        {
            inventoryPlugins.add(new MraidPlugin(new MraidSettings(MraidPlacement.INLINE)));
            inventoryRenderer = new InventoryRendererStandalone(inventoryPlugins, this, activity, false);
        }

        else if (adTypeId.equals("interstitial") || adTypeId.equals("video"))
        {
            if (contentType == CreativeContentTypes.HTML)
            {
                inventoryPlugins.add(new MraidPlugin(new MraidSettings(MraidPlacement.INTERSTITIAL)));
                inventoryRenderer = new InventoryRendererFullscreen(inventoryPlugins, this, activity, bidId, isClosable, dcoTemplate);
            }
            else if (contentType == CreativeContentTypes.VIDEO)
            {
                inventoryPlugins.add(new VastPlugin());
                inventoryRenderer = new InventoryRendererFullscreen(inventoryPlugins, this, activity, bidId, isClosable, dcoTemplate);
            }
        }

        // No renderer is built for other type combinations; on a new or cleaned-up adapter the
        // field is then null, and the failure goes to the callback instead of being thrown. This
        // adapter is the renderer's listener, so onLoaded and onLoadFailed pass on the outcome.
        if (inventoryRenderer != null)
        {
            inventoryRenderer.loadContent(activity, creative);
        }
        else
        {
            rtbCreativeLoadCallback.onCreativeLoadFailure(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "O7InventoryRenderer not initialised.");
        }
    }

    @Override
    public void cleanUp()
    {
        if (inventoryRenderer != null)
        {
            inventoryRenderer.cleanup();
        }
        inventoryRenderer = null;
        rtbCreativeLoadCallback = null;
        rtbCreativeRenderCallback = null;
    }

    @Override
    public View getCreativeView(RtbCreativeRenderCallback rtbCreativeRenderCallback)
    {
        LOGGER.debug("getCreativeView - banner");
        Activity activity = activityWeakReference.get();
        // The render callback is stored before show is called, so events the renderer raises while
        // showing can reach it.
        this.rtbCreativeRenderCallback = rtbCreativeRenderCallback;

        // If the activity has been garbage-collected, this returns null without any failure
        // callback, unlike renderCreative.
        if (activity != null)
        {
            return inventoryRenderer.show(activity);
        }

        return null;
    }
    @Override
    public void loadCreative(RtbContext rtbContext, Activity activity, RtbCreativeLoadCallback rtbCreativeLoadCallback)
    {
        LOGGER.debug("loadCreative() - Entry");
        this.activityWeakReference = new WeakReference<>(activity);
        this.rtbCreativeLoadCallback = rtbCreativeLoadCallback;
        this.rtbContext = rtbContext;

        RtbResponseParser rtbResponseParser = new RtbResponseParser();
        // Markup in "adm" comes first. Only a bid without it falls back to fetching from "nurl",
        // and a bid with neither field, or no bid at all, fails at once.
        JsonNode bidNode = rtbResponseParser.getBid(rtbContext.getSeatBid());
        if (bidNode != null && bidNode.has(BID_PARAM_ADM))
        {
            bidId = bidNode.get(BID_PARAM_ID).asText();
            String creative = bidNode.get(BID_PARAM_ADM).asText();
            Map<String, Object> dcoTemplate = rtbContext.getBidder().getInterstitialRenderingControlMap();
            loadContent(creative, dcoTemplate, adTypeId, activity, creativeContentType, rtbCreativeLoadCallback);
            LOGGER.debug("loadCreative() - Exit");
        }
        else if (bidNode != null && bidNode.has(BID_PARAM_NURL))
        {
            bidId = bidNode.has(BID_PARAM_ID) ? bidNode.get(BID_PARAM_ID).asText() : null;
            String nUrl = bidNode.get(BID_PARAM_NURL).asText();
            // The fetch reports back to this adapter through onCreativeFetchSuccess or
            // onCreativeFetchFailure, and the task executor is passed along with the request.
            rtbFetcher.fetchCreative(nUrl, this, taskExecutorService);
            LOGGER.debug("loadCreative() - Exit");
        }
        else
        {
            rtbCreativeLoadCallback.onCreativeLoadFailure(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "Bid cant be null.");
            LOGGER.debug("loadCreative() - Exit");
        }
    }

    @Override
    public void onClicked()
    {
        LOGGER.debug("onClicked");
        rtbCreativeRenderCallback.onCreativeRenderClicked();

    }

    @Override
    public void onClosed()
    {
        LOGGER.debug("onClosed");
        rtbCreativeRenderCallback.onCreativeRenderClosed();

    }

    @Override
    public void onCompleted()
    {
        LOGGER.debug("onCompleted");
        rtbCreativeRenderCallback.onCreativeRenderCompleted();
    }

    @Override
    public void onCreativeFetchFailure(String error)
    {
        LOGGER.debug("onHtmlContentFetchFailure");
        // A failed fetch is reported as a network error, while renderer load failures are reported
        // as OTHER.
        rtbCreativeLoadCallback.onCreativeLoadFailure(AdAdapterLoadErrors.SDK_NETWORK_ERROR, error);
    }

    @Override
    public void onCreativeFetchSuccess(String creative)
    {
        LOGGER.debug("onHtmlContentFetchSuccess");
        Map<String, Object> dcoTemplate = rtbContext.getBidder().getInterstitialRenderingControlMap();
        // Resumes the notice-URL path with the activity and load callback stored by loadCreative;
        // the activity may be null by now if it was garbage-collected in the meantime.
        loadContent(creative, dcoTemplate, adTypeId, activityWeakReference.get(), creativeContentType, rtbCreativeLoadCallback);
    }

    @Override
    public void onLoadFailed(String error)
    {
        LOGGER.debug("onLoadFailed = {}", error);
        rtbCreativeLoadCallback.onCreativeLoadFailure(AdAdapterLoadErrors.OTHER, error);
    }

    @Override
    public void onLoaded()
    {
        LOGGER.debug("onLoaded");
        rtbCreativeLoadCallback.onCreativeLoadSuccess();
    }

    @Override
    public void onShowFailed(String error)
    {
        LOGGER.debug("onShowFailed = {}", error);
        rtbCreativeRenderCallback.onCreativeRenderFailure(AdAdapterShowErrors.OTHER, error);
    }

    @Override
    public void onShown()
    {
        LOGGER.debug("onShown");
        rtbCreativeRenderCallback.onCreativeRenderSuccess();
        // The RTB context's impression links fire only after the render success callback, once for
        // each onShown call.
        impressionTracking.triggerImpressions(rtbContext.getImpressionLinks());
    }

    @Override
    public void renderCreative(JsonNode creativeNode, RtbCreativeRenderCallback rtbCreativeRenderCallback)
    {
        LOGGER.debug("renderCreative - interstitial");
        Activity activity = activityWeakReference.get();
        this.rtbCreativeRenderCallback = rtbCreativeRenderCallback;

        if (activity != null)
        {
            // The returned view is discarded here; the result comes back through onShown or
            // onShowFailed.
            inventoryRenderer.show(activity);
        }
        else
        {
            rtbCreativeRenderCallback.onCreativeRenderFailure(AdAdapterShowErrors.OTHER, "Activity null");
        }
    }

}
