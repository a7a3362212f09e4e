/*
 * Mediates between the news UI and the news manager. The opened, shown, clicked, closed and
 * textureLoadFailed callbacks each validate the context with NewsManager and return that result.
 * All except textureLoadFailed report the event through NewsEventReporter whatever the result.
 * shown, clicked and textureLoadFailed first check that the handler belongs to the context's
 * preparer, and throw IllegalArgumentException when it does not. Click and impression stats go to
 * the backend as fire-and-forget HTTP requests on new threads. Impressions are deduplicated per
 * creative position with a bitmask that open and close reset. The manager and reporter must be set
 * through setters before any callback runs.
 */
package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.creative.PromoCreativeData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;

public class NewsInteraction {
    protected final String TAG = getClass().getSimpleName();

    protected String placementId;

    protected boolean nonClassicEnabled;

    private NewsManager newsManager;

    private NewsEventReporter newsEventReporter;

    private boolean shouldUiCloseOnPause;

    /**
     * 30000 ms, used for both the connect timeout and the read timeout.
     */
    private int backendCallTimeoutMs = 30 * 1000;

    /**
     * One bit per creative position. A set bit means the impression for that position has already
     * been sent since the last open or close.
     */
    private int creativeImpressionCallBits;

    /**
     * Hook for subclasses to rewrite a backend URL just before the request. The default returns it
     * unchanged.
     */
    protected String adjustBackendLink(String link) {
        return link;
    }

    /**
     * Starts a new thread for every call, and the caller never learns the outcome. The body is
     * read only for status 400 and above, and only to log it. Any exception, including a malformed
     * URL or a network failure, is logged with errorInfo and the connection is still disconnected.
     */
    protected void callBackend(final String link, final String errorInfo) {

        // Start thread and call URL
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Open connection, set user-agent and handle error response
                    final URL url = new URL(adjustBackendLink(link));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(backendCallTimeoutMs);
                    conn.setConnectTimeout(backendCallTimeoutMs);
                    conn.setRequestProperty("USER-AGENT", "");
                    if (conn.getResponseCode() >= 400) {
                        final InputStream is = conn.getErrorStream();

                        // Read stream to buffer
                        final ByteArrayOutputStream os = new ByteArrayOutputStream();
                        FileCopyUtils.copy(is, os);

                        // Convert to string, if there is a message, log it
                        final String contents = new String(os.toByteArray());
                        if (!contents.isEmpty()) {
                            Logger.warning(TAG, errorInfo + ": " + contents);
                        }
                    }

                } catch (final Exception e) {
                    // Log error
                    Logger.warning(TAG, errorInfo, e);
                } finally {
                    // Disconnect if connected
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Example: position 2 gives bit 4. With no bits set, the call sends the URL, sets the bits to
     * 4 and returns true, and a second call for position 2 returns false. A blank impression URL
     * returns false without touching the bits. The extra string is appended to the URL exactly as
     * given.
     */
    protected boolean checkAndMakeImpressionToBackend(final PromoCreativeData creativeData, final String extra) {
        // First check if impression link exists/is not empty
        if (!StringUtils.hasText(creativeData.getImpressionUrl())) {
            return false;
        }

        // Check if the position bit is set
        final int positionBit = 1 << creativeData.getPosition();
        if ((creativeImpressionCallBits & positionBit) == positionBit) {
            return false;
        }

        // Call the url
        makeImpressionToBackend(creativeData.getImpressionUrl() + extra);

        // Set the bit
        creativeImpressionCallBits |= positionBit;

        return true;
    }

    /**
     * Order: the handler check (which may throw), the context validity, the close-on-pause flag
     * from the news data, the report, then the navigation. When an action URL exists, the click
     * stats URL is pinged in the background and the action URL is opened. When it does not, the
     * click stats URL itself is opened.
     */
    public boolean clicked(final NewsContext context, final NewsCreativeHandler handler, Context androidContext) {
        Logger.debug(TAG, "News UI was clicked inside from handler: '%s'", handler);

        // Validate handler
        validateNewsCreativeHandler(context, handler);

        // If the context is valid, return true, otherwise false, event is reported regardless
        final boolean isValid = newsManager.validateNewsContext(context);

        // UI should close on pause if news closes on click
        shouldUiCloseOnPause = context.getData().isShouldCloseOnClick();

        // Report event
        newsEventReporter.onCreativeClick(context, handler, isValid);

        // "video" only when a video handler exists and is already ready. Otherwise "static".
        final String cT = handler.getVideoHandler() != null && handler.getVideoHandler().isReady() ? "&cT=video" : "&cT=static";
        final String clickStatsUrl = handler.getCreativeData().getClickUrl() + cT;
        final String actionUrl = handler.getCreativeData().getActionUrl();

        if (StringUtils.hasText(actionUrl)) {
            makeClickToBackend(clickStatsUrl);
            makeAction(actionUrl, androidContext);
        } else {
            makeAction(clickStatsUrl, androidContext);
        }

        return isValid;
    }

    /**
     * Clears both the pause flag and the impression bits, so the next open starts with no
     * impressions recorded.
     */
    public boolean closed(NewsContext context) {
        Logger.debug(TAG, "News UI close/back button clicked");

        // If the context is valid, return true, otherwise false, event is reported regardless
        final boolean isValid = newsManager.validateNewsContext(context);

        // Reset
        shouldUiCloseOnPause = false;
        creativeImpressionCallBits = 0;

        // Report event
        newsEventReporter.onNewsClose(context, isValid);

        return isValid;
    }

    /**
     * Diagnostic only: logs the state of every creative handler in the current context, and stops
     * early when there is no context or the handler list is empty.
     */
    public void dumpAllStatus() {
        final NewsContext context = newsManager.getCurrentNewsContext();

        if (context == null) {
            Logger.warning(TAG, "No context");
            return;
        }

        final List<NewsCreativeHandler> handlers = context.getPreparer().getCreativeHandlers();

        if (handlers == null || handlers.isEmpty()) {
            Logger.warning(TAG, "No handlers");
            return;
        }

        for (final NewsCreativeHandler handler : handlers) {
            dumpCreativeHandlerStatus(handler);
        }
    }

    /**
     * Image data and cache paths are read only for ready handlers, and the overlay only when the
     * handler says to use it. Sizes use integer division, so 1500 bytes logs as 1 kB.
     */
    public void dumpCreativeHandlerStatus(final NewsCreativeHandler handler) {
        Logger.info(TAG, "Checking creative handler: '%s'", handler);

        final NewsCreativeData creativeData = handler.getNewsCreativeData();

        Logger.info(TAG, "* Data: '%s'", creativeData);
        Logger.info(TAG,
                "* Button: '%s' text: '%s'",
                creativeData.getButtonType(), creativeData.getButtonText());

        if (handler.isReady()) {
            Logger.info(TAG, "** Ready");

            Logger.info(TAG,
                    "** Background Image: '%s'", creativeData.getBackgroundImagePosition());
            Logger.info(TAG,
                    "*** Url: '%s'", creativeData.getBackgroundImageUrl());
            Logger.info(TAG,
                    "*** Cache: '%d' kB '%s'",
                    handler.getBackgroundImageData().length / 1024,
                    handler.getBackgroundImageHandler().getCache().getFilePath());

            if (handler.shouldUseOverlayImage()) {
                Logger.info(TAG,
                        "** Overlay Image: '%s'", creativeData.getOverlayImagePosition());
                Logger.info(TAG,
                        "*** Url: '%s'", creativeData.getOverlayImageUrl());
                Logger.info(TAG,
                        "*** Cache: '%d' kB '%s'",
                        handler.getOverlayImageData().length / 1024,
                        handler.getOverlayImageHandler().getCache().getFilePath());
            }

        } else if (handler.isPreparing()) {
            Logger.warning(TAG, "** Preparing...");
        } else {
            Logger.warning(TAG, "** Not prepared / Error");
        }

    }

    public NewsEventReporter getNewsEventReporter() {
        return newsEventReporter;
    }

    public NewsManager getNewsManager() {
        return newsManager;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Assumes the preparer's list is non-empty. An empty list throws IndexOutOfBoundsException.
     */
    public NewsCreativeHandler getUpcomingCreativeHandler(NewsContext context) {
        // Get first handler
        return context.getPreparer().getCreativeHandlers().get(0);
    }

    public boolean isNonClassicEnabled() {
        return nonClassicEnabled;
    }

    protected void makeAction(final String action, Context androidContext) {
        Logger.debug(TAG, "Opening URL: '%s'", action);
        Util.openURL(action, androidContext);
    }

    protected void makeClickToBackend(final String link) {
        Logger.debug(TAG, "Making click to BE with URL: '%s'", link);
        callBackend(link, "Error in click response");
    }

    protected void makeImpressionToBackend(final String link) {
        Logger.debug(TAG, "Making impression to BE with URL: '%s'", link);
        callBackend(link, "Error in impression response");
    }

    /**
     * Resets the per-open state before reporting. Preparation runs on a new thread, so the UI gets
     * the validity result without waiting for it.
     */
    public boolean opened(final NewsContext context) {
        Logger.debug(TAG, "News UI opened");

        // If the context is valid, return true, otherwise false, event is reported regardless
        final boolean isValid = newsManager.validateNewsContext(context);

        // Reset
        shouldUiCloseOnPause = false;
        creativeImpressionCallBits = 0;

        // Report event
        newsEventReporter.onNewsOpen(context, isValid);

        // Start preparing
        new Thread(new Runnable() {
            public void run() {
                context.getPreparer().startPreparingHandlersForOpen();
            }
        }).start();

        return isValid;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public void setNewsManager(NewsManager newsManager) {
        this.newsManager = newsManager;
    }

    public void setNonClassicEnabled(boolean nonClassicEnabled) {
        this.nonClassicEnabled = nonClassicEnabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * True only after a click on news whose data says to close on click, and only until the next
     * open, show or close resets it.
     */
    public boolean shouldCloseOnPause(NewsContext context) {
        Logger.debug(TAG, "News UI should close itself on pause: '%s'", shouldUiCloseOnPause);

        return shouldUiCloseOnPause;
    }

    /**
     * The content type for the impression reflects video readiness at this moment. Preparation
     * started just above runs concurrently and may not have finished. The impression itself goes
     * out at most once per position per open.
     */
    public boolean shown(final NewsContext context, final NewsCreativeHandler handler) {
        Logger.debug(TAG, "News UI shown handler: '%s'", handler);

        // Validate handler
        validateNewsCreativeHandler(context, handler);

        // If the context is valid, return true, otherwise false, event is reported regardless
        final boolean isValid = newsManager.validateNewsContext(context);

        // Reset shouldUiCloseOnPause
        shouldUiCloseOnPause = false;

        // Report event
        newsEventReporter.onCreativeShow(context, handler, isValid);

        // Start preparing
        new Thread(new Runnable() {
            public void run() {
                context.getPreparer().startPreparingHandlerForShow(handler);
            }
        }).start();

        final String cT = handler.getVideoHandler() != null && handler.getVideoHandler().isReady() ? "&cT=video" : "&cT=static";
        checkAndMakeImpressionToBackend(handler.getCreativeData(), cT);

        return isValid;
    }

    /**
     * Nothing is reported here. The method only checks the handler, which may throw, and returns
     * the context's validity.
     */
    public boolean textureLoadFailed(final NewsContext context, final NewsCreativeHandler handler, boolean success) {
        Logger.debug(TAG, "News UI texture loading failed handler: '%s'", handler);

        // Validate handler
        validateNewsCreativeHandler(context, handler);

        // If the context is valid, return true, otherwise false
        return newsManager.validateNewsContext(context);
    }

    /**
     * indexOf matches by equals. On failure, checkArgument throws IllegalArgumentException with
     * the formatted message, which is built on every call even when the check passes. Returns the
     * handler's index.
     */
    protected int validateNewsCreativeHandler(NewsContext context, NewsCreativeHandler handler) {
        final int handlerIndex = context.getPreparer().getCreativeHandlers().indexOf(handler);
        Preconditions.checkArgument(handlerIndex != -1, String.format("Handler %s not found in context %s", handler, context));
        return handlerIndex;
    }
}
