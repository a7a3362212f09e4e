/*
 * Drives one ad web view through the states LOADING, DEFAULT, EXPANDED, RESIZED and HIDDEN, in
 * response to calls from the ad content (expand, resize, close, open, orientation, custom close,
 * play video) and from the view layer (close button, viewability, rotation). Expanding or resizing
 * from DEFAULT moves the web view out of its container into a new container added to the root
 * view. Closing moves it back into the container the component provider returns after cleanup.
 * Each state change, together with screen metrics, viewability, placement and supported features,
 * is reported to the content through the outbound dispatcher. The constructor builds the web view
 * and a hidden container in LOADING; onLoaded moves to DEFAULT and sends ready; showContent makes
 * the ad visible and, for interstitials, sets orientation and starts the plugin timers; cleanup
 * releases the orientation manager.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidContainerType;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidNativeFeature;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidWebViewState;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.Orientation;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.MraidException;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound.MraidInboundMethodReceiver;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.outbound.MraidOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.nativefeatures.MraidNativeFeatureProvider;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.nativefeatures.actions.UriActionDestinationHandler;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidDisplayMetricsUtils;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.MraidComponentProvider;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.ViewHierarchyUtils;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidContainer;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidWebView;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.displaymetrics.MraidDisplayMetrics;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.orientation.MraidOrientationChangedListener;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.orientation.OrientationManager;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.viewability.ViewabilityListener;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsOptions;
import com.ixtenix.inventory.renderer.view.SizeUtils;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonLocation;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonType;
import com.ixtenix.inventory.renderer.view.closeable.CloseableView;
import com.ixtenix.inventory.renderer.view.closeable.RendererViewClosedListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MraidController implements RendererViewClosedListener, MraidInboundMethodReceiver, ViewabilityListener, MraidOrientationChangedListener {

    private static final Logger log = LoggerFactory.getLogger("O7InvRen");
    private ContextProvider contextProvider;
    private MraidOutboundMethodDispatcher mraidOutboundMethodDispatcher;
    private MraidSettings mraidSettings;
    private MraidComponentProvider mraidComponentProvider;
    private OrientationManager orientationManager;
    /**
     * Current state; changed only through setMraidWebViewState. It is first set by
     * initInitialViewComponents in the constructor, and every inbound handler branches on it.
     */
    private MraidWebViewState mraidWebViewState;
    private RendererDisplayListener rendererDisplayListener;
    private PluginEventSettingsHelper pluginEventSettingsHelper;
    private UriActionDestinationHandler uriActionDestinationHandler;
    private MraidNativeFeatureProvider mraidNativeFeatureProvider;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this controller, so
     * construction must happen on a thread with a Looper. Metric updates in
     * updateScreenMetricsAsync are posted here.
     */
    private Handler handler = new Handler();

    MraidController(ContextProvider contextProvider,
                    MraidOutboundMethodDispatcher mraidOutboundMethodDispatcher,
                    MraidSettings mraidSettings,
                    MraidComponentProvider mraidComponentProvider,
                    RendererDisplayListener rendererDisplayListener,
                    PluginEventSettingsHelper pluginEventSettingsHelper) {
        this.contextProvider = contextProvider;
        this.mraidOutboundMethodDispatcher = mraidOutboundMethodDispatcher;
        this.mraidSettings = mraidSettings;
        this.mraidComponentProvider = mraidComponentProvider;
        this.rendererDisplayListener = rendererDisplayListener;
        this.pluginEventSettingsHelper = pluginEventSettingsHelper;

        // Passing this as listener routes rotation events to onOrientationChanged. The app-level
        // setting decides whether orientation may change at all.
        orientationManager = new OrientationManager(contextProvider.getApplicationContext(),
                mraidSettings.isOrientationChangeAllowedFromApp(), this);
        uriActionDestinationHandler = new UriActionDestinationHandler();
        mraidNativeFeatureProvider = new MraidNativeFeatureProvider();
        // Must stay last: it calls setMraidWebViewState, which uses the dispatcher, the component
        // provider and the display listener assigned above.
        initInitialViewComponents();
    }

    /**
     * Returns the task a timed plugin setting fires, wrapped by runOnUiThread, or null for
     * settings this controller does not handle; setupPluginSettings skips null.
     */
    private Runnable getPluginSettingsOptionRunnable(PluginEventSettingsOptions pluginEventSetting) {
        switch (pluginEventSetting) {
            // Once the delay ends, the close button is shown as an image at the top right and the
            // renderer is told the ad is completed.
            case SHOW_CLOSE_BUTTON_AFTER:
                return pluginEventSettingsHelper.runOnUiThread(() -> {
                    MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();
                    if (mraidContainer != null) {
                        mraidContainer.setCloseButtonType(CloseButtonType.IMAGE);
                        mraidContainer.setCloseButtonLocation(CloseButtonLocation.TOP_RIGHT, true);
                    }
                    rendererDisplayListener.onCompleted();
                }, contextProvider);
            case ENABLE_CLICK_AFTER:
                // Clicks are turned off now, when the task is built, not when it runs; the
                // returned task turns them back on after the delay.
                mraidComponentProvider.getMraidContainer().setClickable(false);
                return pluginEventSettingsHelper.runOnUiThread(() -> {
                    MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();
                    if (mraidContainer != null) {
                        mraidContainer.setClickable(true);
                    }
                }, contextProvider);
            default:
                return null;
        }
    }

    /**
     * Changes only a container whose id matches the EXPANDED type id and does nothing for any
     * other. NO_IMAGE is used when the content draws its own close control.
     */
    private void handleCustomClose(boolean useCustomClose) {
        MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();

        if (mraidContainer.getId() != MraidContainerType.EXPANDED.id) {
            return;
        }

        if (useCustomClose) {
            mraidContainer.setCloseButtonType(CloseButtonType.NO_IMAGE);
        } else {
            mraidContainer.setCloseButtonType(CloseButtonType.IMAGE);
        }

    }

    private void initInitialViewComponents() {
        // The first container is of EXPANDED type, created with flag true, and stays GONE until
        // showContent makes it visible.
        MraidWebView mraidWebView = mraidComponentProvider.createMraidWebView();
        MraidContainer mraidContainer = mraidComponentProvider.createMraidContainer(MraidContainerType.EXPANDED,
                mraidWebView, true, this);
        mraidContainer.setVisibility(View.GONE);
        // Viewability changes of the web view arrive at onViewableChanged.
        mraidWebView.setViewabilityListener(this);

        setMraidWebViewState(MraidWebViewState.LOADING);
    }

    private boolean isInterstitialPlacement() {
        return mraidSettings.getPlacement() == MraidPlacement.INTERSTITIAL;
    }

    /**
     * Every state change goes through here: the new state is sent to the content, entering
     * EXPANDED or RESIZED counts as a click, and screen metrics are refreshed after the next draw.
     */
    private void setMraidWebViewState(MraidWebViewState mraidWebViewState) {
        log.debug("setMraidWebViewState - new state = {}", mraidWebViewState);
        this.mraidWebViewState = mraidWebViewState;
        mraidOutboundMethodDispatcher.dispatchStateChangeEvent(mraidWebViewState);

        if (rendererDisplayListener != null && mraidWebViewState.isInAnyOfStates(MraidWebViewState.EXPANDED, MraidWebViewState.RESIZED)) {
            rendererDisplayListener.onClicked();
        }

        updateScreenMetricsAsync();
    }

    /**
     * Each int setting is a delay; the log names it seconds. A value of zero or less runs the task
     * at once, a positive one starts a timer. For example, SHOW_CLOSE_BUTTON_AFTER at 5 shows the
     * close button when the 5 timer ends, while 0 shows it immediately.
     */
    private void setupPluginSettings() {
        for (Map.Entry<PluginEventSettingsOptions, Integer> entry : pluginEventSettingsHelper.getEventIntSettingsMap().entrySet()) {
            Integer value = entry.getValue();
            Runnable pluginSettingsOptionRunnable = getPluginSettingsOptionRunnable(entry.getKey());
            if (pluginSettingsOptionRunnable == null) {
                log.debug("setupPluginSettings - [{}] pluginSettingsOptionRunnable null", entry.getKey());
                continue;
            }
            log.debug("setupPluginSettings - [{}] pluginSettingsOptionRunnable seconds = {}", entry.getKey(), value);
            if (value <= 0) {
                pluginSettingsOptionRunnable.run();
            } else {
                pluginEventSettingsHelper.startTimerForRunnable(value, pluginSettingsOptionRunnable);
            }
        }
    }

    /**
     * Metrics are not measured now but after the web view next draws, so sizes reflect the new
     * layout. The container is captured at call time, and the work is posted to the handler so it
     * runs after the draw callback returns.
     */
    private void updateScreenMetricsAsync() {
        final MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();
        MraidWebView webView = mraidContainer.getWebView();
        webView.setOnViewDrawnListener(() -> handler.post(() -> {
            final MraidDisplayMetrics mraidDisplayMetrics = mraidContainer.getViewProperties()
                    .updateMraidDisplayMetrics(
                            contextProvider.getApplicationContext(),
                            ViewHierarchyUtils.getRootView(mraidContainer, contextProvider.getActivity()),
                            mraidContainer,
                            webView);
            mraidOutboundMethodDispatcher.dispatchScreenMetrics(mraidDisplayMetrics);
        }));
    }

    /**
     * Releases only the orientation manager; views and timers are not touched here.
     */
    void cleanup() {
        orientationManager.cleanup();
    }

    @Override
    public void onClose() {

        if (mraidWebViewState.isInAnyOfStates(MraidWebViewState.LOADING, MraidWebViewState.HIDDEN)) {
            return;
        }

        MraidContainer currentMraidContainer = mraidComponentProvider.getMraidContainer();
        if (currentMraidContainer == null) {
            return;
        }

        if (mraidWebViewState.isInState(MraidWebViewState.EXPANDED) || isInterstitialPlacement()) {
            Activity activity = contextProvider.getActivity();
            orientationManager.unApplyOrientation(activity);
        }

        if (mraidWebViewState.isInAnyOfStates(MraidWebViewState.RESIZED, MraidWebViewState.EXPANDED)) {
            MraidWebView webView = currentMraidContainer.getWebView();

            // The web view is detached before cleanupMraidContainer so the same instance can be
            // reattached to the container the provider returns afterwards.
            currentMraidContainer.removeWebView();
            mraidComponentProvider.cleanupMraidContainer();

            MraidContainer newDefaultMraidContainer = mraidComponentProvider.getMraidContainer();
            newDefaultMraidContainer.attachWebView(webView);
            newDefaultMraidContainer.setVisibility(View.VISIBLE);
            // The old container leaves the hierarchy only after the web view is shown again in the
            // default container.
            ViewHierarchyUtils.removeFromParent(currentMraidContainer);
            setMraidWebViewState(MraidWebViewState.DEFAULT);
        } else if (mraidWebViewState.isInState(MraidWebViewState.DEFAULT)) {
            // DEFAULT is hidden rather than removed; only interstitials also clean up the
            // container.
            currentMraidContainer.setVisibility(View.INVISIBLE);
            setMraidWebViewState(MraidWebViewState.HIDDEN);
            if (isInterstitialPlacement()) {
                mraidComponentProvider.cleanupMraidContainer();
            }
        }
    }

    @Override
    public void onCloseClicked(CloseableView closeableView) {
        onClose();
    }

    @Override
    public void onExpand(Uri url, boolean shouldUseCustomClose) throws MraidException {
        MraidContainer currentMraidContainer = mraidComponentProvider.getMraidContainer();
        MraidWebView webView = currentMraidContainer.getWebView();
        if (webView == null) {
            throw new MraidException("Can't expand, view already destroyed.");
        }
        if (isInterstitialPlacement()) {
            return;
        }
        if (!mraidWebViewState.isInAnyOfStates(MraidWebViewState.DEFAULT, MraidWebViewState.RESIZED)) {
            return;
        }
        if (url != null) {
            throw new MraidException("Two part expansion not supported");
        }

        Activity activity = contextProvider.getActivity();
        // Orientation is applied before any view change, so if it throws the views and state stay
        // as they were.
        orientationManager.applyOrientation(activity);

        MraidContainer mraidContainer;
        if (mraidWebViewState.isInState(MraidWebViewState.DEFAULT)) {

            // From DEFAULT the web view moves into a new full-size EXPANDED container added to the
            // root view, while the old container stays in place, invisible.
            currentMraidContainer.removeWebView();
            currentMraidContainer.setVisibility(View.INVISIBLE);

            mraidContainer = mraidComponentProvider.createMraidContainer(MraidContainerType.EXPANDED, webView, false, this);
            ViewHierarchyUtils.addToRootView(currentMraidContainer, activity, mraidContainer);

        } else {
            // From RESIZED the current container is the one onResize created; the MATCH_PARENT
            // params below grow it to full size.
            mraidContainer = mraidComponentProvider.getMraidContainer();
        }

        mraidContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // handleCustomClose reads the provider's current container, which is the expanded one by
        // now.
        handleCustomClose(shouldUseCustomClose);

        setMraidWebViewState(MraidWebViewState.EXPANDED);
    }

    /**
     * Sends supported features, placement, viewability and metrics before switching to DEFAULT,
     * and the ready event last, so the content has every property once it sees ready.
     */
    public void onLoaded() {
        MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();
        Activity activity = contextProvider.getActivity();
        Map<MraidNativeFeature, Boolean> supportedFeatures = mraidNativeFeatureProvider.getSupportedMraidNativeFeatures(activity,
                mraidSettings.getPlacement());

        mraidOutboundMethodDispatcher.dispatchSupports(supportedFeatures.get(MraidNativeFeature.SMS),
                supportedFeatures.get(MraidNativeFeature.TEL),
                supportedFeatures.get(MraidNativeFeature.CALENDAR),
                supportedFeatures.get(MraidNativeFeature.STORE_PICTURE),
                supportedFeatures.get(MraidNativeFeature.INLINE_VIDEO));
        mraidOutboundMethodDispatcher.dispatchPlacement(mraidSettings.getPlacement());
        mraidOutboundMethodDispatcher.dispatchViewableChangeEvent(mraidContainer.getVisibility() == View.VISIBLE);
        mraidOutboundMethodDispatcher.dispatchScreenMetrics(mraidContainer.getViewProperties().getMraidDisplayMetrics());
        setMraidWebViewState(MraidWebViewState.DEFAULT);
        mraidOutboundMethodDispatcher.dispatchReadyEvent();
    }

    @Override
    public void onOpen(Uri url) {

        // Opening a link counts as a click and is reported before navigation.
        if (rendererDisplayListener != null) {
            rendererDisplayListener.onClicked();
        }
        uriActionDestinationHandler.handleUrl(url.toString(),contextProvider.getActivity());

    }

    @Override
    public void onOrientationChanged() {
        // Rotation changes view sizes, so metrics are measured again after the next draw.
        updateScreenMetricsAsync();
    }

    @Override
    public void onPlayVideo(Uri url) {
        mraidNativeFeatureProvider.playVideo(contextProvider.getActivity(), url);
    }

    @Override
    public void onResize(int eventPayloadWidth,
                         int eventPayloadHeight,
                         int eventPayloadOffsetX,
                         int eventPayloadOffsetY,
                         CloseButtonLocation closeButtonLocation,
                         boolean allowOffscreen) throws MraidException {

        if (mraidWebViewState.isInAnyOfStates(MraidWebViewState.LOADING, MraidWebViewState.HIDDEN)) {
            return;
        }

        if (mraidWebViewState.isInState(MraidWebViewState.EXPANDED)) {
            throw new MraidException("Mustn't resize from an already expanded ad");
        }

        if (isInterstitialPlacement()) {
            throw new MraidException("Mustn't resize from an interstitial ad");
        }

        final MraidContainer originalMraidContainer = mraidComponentProvider.getMraidContainer();

        MraidWebView webView = originalMraidContainer.getWebView();
        if (webView == null) {
            throw new MraidException("WebView was already destroyed, can't resize.");
        }

        MraidDisplayMetrics mraidDisplayMetrics = originalMraidContainer.getViewProperties().getMraidDisplayMetrics();
        Context context = contextProvider.getApplicationContext();

        int requestedContentViewWidthPx = SizeUtils.dip2Px(eventPayloadWidth, context);
        int requestedContentViewHeightPx = SizeUtils.dip2Px(eventPayloadHeight, context);

        int offsetYPx = SizeUtils.dip2Px(eventPayloadOffsetY, context);
        int offsetXPx = SizeUtils.dip2Px(eventPayloadOffsetX, context);

        int newContentViewLeft = mraidDisplayMetrics.getDefaultAdRect().left + offsetXPx;
        int newContentViewTop = mraidDisplayMetrics.getDefaultAdRect().top + offsetYPx;
        Rect newContentViewLocationOnScreen = new Rect(newContentViewLeft,
                newContentViewTop,
                newContentViewLeft + requestedContentViewWidthPx,
                newContentViewTop + requestedContentViewHeightPx);

        // With offscreen disallowed, only width and height are checked against the root rect. If
        // they fit, the left edge goes through clampInt with root left and root right minus the
        // width as the range. A 300 px wide rect at left 900 in a root spanning 0 to 1080 gets the
        // range 0 to 780.
        if (!allowOffscreen) {
            Rect rootViewRectDips = mraidDisplayMetrics.getRootViewRect();
            if (newContentViewLocationOnScreen.width() > rootViewRectDips.width() ||
                    newContentViewLocationOnScreen.height() > rootViewRectDips.height()) {
                throw new MraidException("Ad resized out of bounds -> (" + eventPayloadWidth +
                        "x" + eventPayloadHeight + ", offset:" + eventPayloadOffsetX + "x" + eventPayloadOffsetY +
                        ") but max size of view is -> (" + mraidDisplayMetrics.getRootViewRectDips().width() + "x" +
                        mraidDisplayMetrics.getRootViewRectDips().height() + ")");
            } else {

                int clampedContentViewLeft = MraidDisplayMetricsUtils.clampInt(rootViewRectDips.left,
                        newContentViewLocationOnScreen.left, rootViewRectDips.right - newContentViewLocationOnScreen.width());
                int clampedContentViewTop = MraidDisplayMetricsUtils.clampInt(rootViewRectDips.top,
                        newContentViewLocationOnScreen.top, rootViewRectDips.bottom - newContentViewLocationOnScreen.height());
                newContentViewLocationOnScreen.offsetTo(clampedContentViewLeft, clampedContentViewTop);
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newContentViewLocationOnScreen.width(), newContentViewLocationOnScreen.height());
        // Margins are relative to the root rect. Continuing the example with a root rect at (0,
        // 50), the margins are 120 and 190.
        layoutParams.leftMargin = newContentViewLocationOnScreen.left - mraidDisplayMetrics.getRootViewRect().left;
        layoutParams.topMargin = newContentViewLocationOnScreen.top - mraidDisplayMetrics.getRootViewRect().top;

        MraidContainer mraidContainer;

        // From DEFAULT the web view moves into a new container added with these params. From
        // RESIZED the existing resized container just takes the new size and position.
        if (mraidWebViewState.isInState(MraidWebViewState.DEFAULT)) {

            originalMraidContainer.removeWebView();
            originalMraidContainer.setVisibility(View.INVISIBLE);

            mraidContainer = mraidComponentProvider.createMraidContainer(MraidContainerType.EXPANDED, webView, false, this);
            ViewHierarchyUtils.addToRootView(originalMraidContainer, contextProvider.getActivity(), mraidContainer, layoutParams);

        } else {

            mraidContainer = mraidComponentProvider.getMraidContainer();
            if (mraidWebViewState.isInState(MraidWebViewState.RESIZED)) {
                mraidContainer.setLayoutParams(layoutParams);
            }
        }

        // A resized container always gets NO_IMAGE at the requested location, whatever the custom
        // close setting; onUseCustomClose leaves RESIZED alone so this holds.
        mraidContainer.setCloseButtonType(CloseButtonType.NO_IMAGE);
        mraidContainer.setCloseButtonLocation(closeButtonLocation, false);

        setMraidWebViewState(MraidWebViewState.RESIZED);
    }

    @Override
    public void onSetOrientationProperties(boolean eventPayloadAllowOrientationChange, Orientation eventPayloadForceOrientation)
            throws MraidException {
        Activity activity = contextProvider.getActivity();
        if (!orientationManager.isForceOrientationAllowed(activity, eventPayloadForceOrientation)) {
            throw new MraidException("Can't force orientation to " + eventPayloadForceOrientation);
        }

        orientationManager.setOrientationProperties(eventPayloadAllowOrientationChange, eventPayloadForceOrientation);
        if (mraidWebViewState.isInState(MraidWebViewState.EXPANDED) || isInterstitialPlacement()) {
            orientationManager.applyOrientation(activity);
        }
    }

    @Override
    public void onUseCustomClose(boolean eventPayload) {
        // Stored in settings as well as applied now. Only an EXPANDED-type container that is not
        // resized changes at once.
        mraidSettings.setUseCustomClose(eventPayload);
        if (!mraidWebViewState.isInState(MraidWebViewState.RESIZED)) {
            handleCustomClose(eventPayload);
        }
    }

    @Override
    public void onViewableChanged(boolean isViewable) {
        mraidOutboundMethodDispatcher.dispatchViewableChangeEvent(isViewable);
        if (isViewable){
            rendererDisplayListener.onShow();
        }
    }

    /**
     * Shows and loads the content for every placement. Only interstitials continue to hardware
     * acceleration, orientation and plugin timers, so timed close and click settings start only
     * for interstitials.
     */
    void showContent() {
        MraidContainer mraidContainer = mraidComponentProvider.getMraidContainer();
        mraidContainer.setVisibility(View.VISIBLE);
        mraidContainer.loadContentDuringShow();
        if (!isInterstitialPlacement()) {
            return;
        }

        Activity activity = contextProvider.getActivity();
        // Passing the flag as both value and mask sets that bit and leaves the other window flags
        // unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        try {
            // An orientation failure here is logged and does not stop the plugin settings from
            // starting.
            orientationManager.applyOrientation(activity);
        } catch (MraidException e) {
            log.debug("Failed to apply orientation.");
        }

        // Start plugin settings
        setupPluginSettings();
    }

}
