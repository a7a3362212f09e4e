/*
 * Drives one VAST video ad from markup to playback and tracking. Content handed to
 * preprocessContentAsync is parsed asynchronously. onParsingComplete then picks the media
 * configuration, assembles any end card, creates the event tracker and asks the player to preload
 * the media URL. Video events arrive through onVideoEvent: VIDEO_PRELOADED reports the load,
 * showContent starts playback, progress events go to the tracker, and completion shows the end
 * card when one exists. Before being dispatched, each event is matched against the plugin event
 * settings, which can enable clicking or show the close button, either on a timer started at
 * VIDEO_STARTED or on a named event.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.plugins.impl.vast.endcard.EndCardController;
import com.ixtenix.inventory.renderer.plugins.impl.vast.method.inbound.VastInboundMethodReceiver;
import com.ixtenix.inventory.renderer.plugins.impl.vast.method.outbound.VastOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.VastXmlContentParser;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.VastXmlContentParserCallback;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastResponse;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastCreativePicker;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastMediaConfig;
import com.ixtenix.inventory.renderer.plugins.impl.vast.player.events.VastEventTracker;
import com.ixtenix.inventory.renderer.plugins.impl.vast.view.VastComponentProvider;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsOptions;
import com.ixtenix.inventory.renderer.plugins.utils.AsyncRunnableExecutor;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VastController implements VastInboundMethodReceiver, VastXmlContentParserCallback, RendererDisplayListener {

    private final Logger log = LoggerFactory.getLogger("O7InvRen");

    private ContextProvider contextProvider;
    private VastComponentProvider componentProvider;
    private VastXmlContentParser vastXmlContentParser;
    private VastCreativePicker vastCreativePicker;
    private VastOutboundMethodDispatcher methodDispatcher;
    private RendererDisplayListener rendererDisplayListener;
    private RendererLoadListener rendererLoadListener;
    private PluginEventSettingsHelper pluginEventSettingsHelper;
    private EndCardController endCardController;
    private VastMediaConfig vastMediaConfig;
    private VastEventTracker vastEventTracker;
    /**
     * Set once at construction; it decides whether the default click-enable setting is honoured
     * (see getPluginSettingsOptionRunnable).
     */
    private boolean isRewardedPlacement;

    VastController(ContextProvider contextProvider, VastComponentProvider componentProvider, VastXmlContentParser vastXmlContentParser, VastCreativePicker vastCreativePicker, VastOutboundMethodDispatcher methodDispatcher, RendererDisplayListener rendererDisplayListener, RendererLoadListener rendererLoadListener, PluginEventSettingsHelper pluginEventSettingsHelper, boolean isRewardedPlacement) {
        this.contextProvider = contextProvider;
        this.componentProvider = componentProvider;
        this.vastXmlContentParser = vastXmlContentParser;
        this.vastCreativePicker = vastCreativePicker;
        this.methodDispatcher = methodDispatcher;
        this.rendererDisplayListener = rendererDisplayListener;
        this.rendererLoadListener = rendererLoadListener;
        this.pluginEventSettingsHelper = pluginEventSettingsHelper;
        this.endCardController = new EndCardController(componentProvider);
        this.isRewardedPlacement = isRewardedPlacement;
    }

    /**
     * Integer settings are acted on only at VIDEO_STARTED: zero or negative seconds runs the
     * action at once, and a positive count schedules it through the helper's timer. String
     * settings are checked on every event and run when the stored value equals the event name. For
     * example, a value equal to VIDEO_COMPLETED's event name fires that action when the video
     * completes. Keys without an action are logged and skipped.
     */
    private void checkPluginSettingsForVideoEvent(VideoEvents videoEvent) {
        log.debug("checkPluginSettingsForVideoEvent - video event = {}", videoEvent.eventName);
        if (videoEvent == VideoEvents.VIDEO_STARTED) {
            Map<PluginEventSettingsOptions, Integer> eventIntSettingsMap = pluginEventSettingsHelper.getEventIntSettingsMap();
            Set<Map.Entry<PluginEventSettingsOptions, Integer>> entrySet = eventIntSettingsMap.entrySet();

            Runnable pluginSettingsOptionRunnable;
            for (Map.Entry<PluginEventSettingsOptions, Integer> entry : entrySet) {
                Integer afterSeconds = entry.getValue();
                pluginSettingsOptionRunnable = getPluginSettingsOptionRunnable(entry.getKey());
                if (pluginSettingsOptionRunnable == null) {
                    log.debug("checkPluginSettingsForVideoEvent - [{}] runnable null", entry.getKey());
                    continue;
                }
                log.debug("checkPluginSettingsForVideoEvent - [{}] afterSeconds = {}", entry.getKey(), afterSeconds);

                if (afterSeconds <= 0) {
                    pluginSettingsOptionRunnable.run();
                } else {
                    pluginEventSettingsHelper.startTimerForRunnable(afterSeconds, pluginSettingsOptionRunnable);
                }
            }
        }

        Map<PluginEventSettingsOptions, String> eventStringSettingsMap = pluginEventSettingsHelper.getEventStringSettingsMap();
        Set<Map.Entry<PluginEventSettingsOptions, String>> entrySet = eventStringSettingsMap.entrySet();
        for (Map.Entry<PluginEventSettingsOptions, String> entry : entrySet) {
            Runnable pluginSettingsOptionRunnable = getPluginSettingsOptionRunnable(entry.getKey());
            if (pluginSettingsOptionRunnable == null) {
                log.debug("checkPluginSettingsForVideoEvent - [{}] runnable null", entry.getKey());
                continue;
            }
            String forEvent = entry.getValue();
            log.debug("checkPluginSettingsForVideoEvent - [{}] forEvent = {}", entry.getKey(), forEvent);
            if (videoEvent.eventName.equals(forEvent)) {
                pluginSettingsOptionRunnable.run();
            }
        }
    }

    /**
     * Returns null to mean the key has no action here.
     */
    private Runnable getPluginSettingsOptionRunnable(PluginEventSettingsOptions key) {
        switch (key) {
            case ENABLE_CLICK_AFTER:
                // For a rewarded placement that has an end card, the default setting does not
                // enable clicking; only an explicitly configured value does.
                if (isRewardedPlacement && endCardController.hasEndCard() && pluginEventSettingsHelper.isEventSettingUsingDefaultValue(PluginEventSettingsOptions.ENABLE_CLICK_AFTER)) {
                    return null;
                }
                // Actions are wrapped by the helper together with the context provider rather than
                // run directly on the calling thread.
                return pluginEventSettingsHelper.runOnUiThread(() -> methodDispatcher.dispatchEnableClick(), contextProvider);
            case SHOW_CLOSE_BUTTON_AFTER:
                return pluginEventSettingsHelper.runOnUiThread(() -> {
                    methodDispatcher.dispatchShowCloseButton();
                    // Showing the close button also reports completion to the outer display
                    // listener.
                    rendererDisplayListener.onCompleted();
                }, contextProvider);
            default:
                return null;
        }
    }

    /**
     * Stopping the timers keeps scheduled actions from firing after teardown.
     */
    void cleanup() {
        pluginEventSettingsHelper.stopTimers();
        endCardController.cleanup();
    }


   // RendererDisplayListener implementation
    @Override
    public void onClicked() {
        log.debug("onClicked - isEndCardShowing = {}", endCardController.isEndCardShowing());
        // Clicks and shows reach the tracker only while the end card is up; clicks on the video
        // itself go through VIDEO_CLICKED.
        if (endCardController.isEndCardShowing()) {
            vastEventTracker.onEndCardClicked();
        }
    }

    @Override
    public void onClosed() {
        // NO-OP
    }

    @Override
    public void onCompleted() {
        // NO-OP
    }

    // VastXmlContentParserCallback implementation
    @Override
    public void onParsingComplete(VastResponse vastResponse) {
        // Runs after asynchronous parsing. The tracker stays null until this point, so
        // onVideoEvent drops any event that arrives earlier.
        vastMediaConfig = vastCreativePicker.pickVastMediaConfigFromVastResponse(vastResponse);
        endCardController.assembleEndCard(vastMediaConfig.getCompanion());
        vastEventTracker = new VastEventTracker(vastMediaConfig, AsyncRunnableExecutor.getInstance());

        String url = vastMediaConfig.getMediaFile().getUrl();
        // Loading is not reported here; the outer listener hears onLoaded only when the player
        // answers with VIDEO_PRELOADED.
        methodDispatcher.dispatchVideoPreload(url);
    }

    @Override
    public void onParsingError(String errorMessage) {
        // The failure is posted to the activity's UI thread, which needs a non-null activity from
        // the context provider.
        contextProvider.getActivity().runOnUiThread(() -> rendererLoadListener.onLoadFailed(errorMessage));
    }

    @Override
    public void onShow() {
        log.debug("onShow - isEndCardShowing = {}", endCardController.isEndCardShowing());
        if (endCardController.isEndCardShowing()) {
            vastEventTracker.onEndCardShown();
        }
    }

    @Override
    public void onShowFailed(String errorMessage) {
        log.debug("onShowFailed - isEndCardShowing = {}", endCardController.isEndCardShowing());
        log.debug("onShowFailed - error = {}", errorMessage);
    }

    @Override
    public void onVideoEvent(VideoEvents videoEvent) {
        log.debug("onEvent - event = {}", videoEvent);
        // Guards every case below, all of which use the tracker or the media configuration set in
        // onParsingComplete.
        if (vastEventTracker == null) {
            log.debug("onEvent - VastEventTracker not yet initialised");
            return;
        }

        // Runs before the switch, so settings actions fire even for events the switch ignores.
        checkPluginSettingsForVideoEvent(videoEvent);

        switch (videoEvent) {
            case VIDEO_VIEW_ON_TOP: {
                // With the end card up, the player view reaching the top counts as the end card
                // closing. The event is then re-dispatched as VIDEO_CLOSED, which runs the
                // settings check for that event, tracks the close and pops the player view.
                if (endCardController.isEndCardShowing()) {
                    vastEventTracker.onEndCardClosed();
                    onVideoEvent(VideoEvents.VIDEO_CLOSED);
                }

                break;
            }
            case VIDEO_PRELOADED: {
                rendererLoadListener.onLoaded();
                break;
            }
            case VIDEO_SHOWN: {
                rendererDisplayListener.onShow();
                vastEventTracker.onVideoShown();
                break;
            }
            case VIDEO_CLOSED: {
                vastEventTracker.onVideoClosed();
                componentProvider.cleanupPlayer();
                break;
            }
            case VIDEO_CLICKED: {
                String url = vastMediaConfig.getMediaClickThrough();

                // An empty or null click-through URL ends handling without tracking a click.
                if (TextUtils.isEmpty(url)) {
                    log.warn("No click through url present");
                    return;
                }

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Activity activity = contextProvider.getActivity();

                    // When nothing can handle the intent, the click is not tracked and the player
                    // view is popped.
                    if (activity.getPackageManager().resolveActivity(intent, 32) == null) {
                        log.warn("Click through error occurred, uri unresolvable");
                            componentProvider.cleanupPlayer();
                        return;
                    }
                    // The click is tracked and reported before the target activity is launched.
                    vastEventTracker.onVideoClicked();
                    rendererDisplayListener.onClicked();
                    activity.startActivity(intent);
                } catch (NullPointerException e) {
                    log.error(e.getMessage(), e);
                }
                break;
            }
            case VIDEO_STARTED: {
                vastEventTracker.onVideoStarted();
                break;
            }
            case VIDEO_FIRST_QUARTILE: {
                vastEventTracker.onVideoFirstQuartile();
                break;
            }
            case VIDEO_MIDPOINT: {
                vastEventTracker.onVideoMidpoint();
                break;
            }
            case VIDEO_THIRD_QUARTILE: {
                vastEventTracker.onVideoThirdQuartile();
                break;
            }
            case VIDEO_COMPLETED: {
                // The tracker records completion before the end card appears.
                vastEventTracker.onVideoCompleted();
                if (endCardController.hasEndCard()) {
                    endCardController.showEndCard();
                }
                break;
            }
            case VIDEO_PAUSED: {
                vastEventTracker.onVideoPaused();
                break;
            }
            case VIDEO_RESUMED: {
                vastEventTracker.onVideoResumed();
                break;
            }
            case VIDEO_MUTED: {
                vastEventTracker.onVideoMuted();
                break;
            }
            case VIDEO_ERROR: {
                vastEventTracker.onVideoError();
                // Player errors are reported to the outer listener as a show failure.
                rendererDisplayListener.onShowFailed("VideoPlayer error");
                break;
            }
            default:
                break;
        }
    }


    // Called by plugin
    void preprocessContentAsync(String content) {
        // Passes itself as the parser callback, so results come back through onParsingComplete or
        // onParsingError.
        vastXmlContentParser.parseDataAsync(content, this);
    }

    void showContent() {
        // Only asks the player to play; the display itself is reported later through VIDEO_SHOWN.
        methodDispatcher.dispatchVideoPlay();
    }

}
