/*
 * Plugs VAST video playback into the renderer. init wires a content parser, a creative picker and
 * an outbound dispatcher into a VastController, creates the inbound method parser around it and
 * pushes a video view. Content passed to preprocessContent starts asynchronous parsing and is
 * returned unchanged, and showContent later starts playback. The plugin also serves as the
 * controller's component provider, mapping player cleanup to popping the top view, and as a
 * display listener that forwards each callback straight to the controller. Inbound method URIs go
 * to the VAST parser, which calls back into the controller.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast;

import android.content.Context;
import android.net.Uri;

import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.parser.MethodException;
import com.ixtenix.inventory.renderer.plugins.BasePlugin;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.impl.vast.method.inbound.VastInboundMethodParser;
import com.ixtenix.inventory.renderer.plugins.impl.vast.method.outbound.VastOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.VastXmlContentParser;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastCreativePicker;
import com.ixtenix.inventory.renderer.plugins.impl.vast.view.VastComponentProvider;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.RendererViewTypes;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastPlugin extends BasePlugin implements VastComponentProvider, RendererDisplayListener {

    private VastController vastController;
    private VastInboundMethodParser vastInboundMethodParser;

    @Override
    public void cleanup() {
        log.debug("cleanup");
        // Needs init to have run first, since the controller is created there.
        vastController.cleanup();
    }

    @Override
    public void cleanupPlayer() {
        // Removes whichever view is on top of the stack; after init that is the video view, as
        // long as nothing has been pushed since.
        rendererViewController.popView();
    }

    @Override
    public O7Plugin createPlugin(PluginSchemes scheme, PluginEventSettings pluginEventSettings) {
        return rendererViewController.createPlugin(scheme, pluginEventSettings);
    }

    @Override
    public RendererDisplayListener getRendererDisplayListener() {
        // Returning itself routes display callbacks through this plugin to the controller's own
        // handlers.
        return this;
    }

    @Override
    public Map<String, String> getResourceInjectionMap() {
        // A fresh empty map on each call, so this plugin injects no resources.
        return new HashMap<>();
    }

    @Override
    protected List<PluginSchemes> getSupportedUriSchemes() {
        // Only the VAST scheme is claimed.
        return Collections.singletonList(PluginSchemes.VAST_PLUGIN);
    }

    @Override
    public RendererView getTopView() {
        return rendererViewController.getTopView();
    }

    @Override
    protected void init(PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher) {
        Context applicationContext = contextProvider.getApplicationContext();
        VastXmlContentParser vastXmlContentParser = new VastXmlContentParser();
        VastCreativePicker vastCreativePicker = new VastCreativePicker(applicationContext);
        VastOutboundMethodDispatcher vastOutboundMethodDispatcher = new VastOutboundMethodDispatcher(pluginOutboundMethodDispatcher);
        // The controller gets the plugin itself as its component provider. The
        // rendererDisplayListener and rendererLoadListener passed here are the outer listeners
        // that receive load and display results.
        vastController = new VastController(contextProvider,
                                            this,
                                            vastXmlContentParser,
                                            vastCreativePicker,
                                            vastOutboundMethodDispatcher,
                                            rendererDisplayListener,
                                            rendererLoadListener,
                                            pluginEventSettingsHelper,
                                            rendererViewController.isRewardedPlacement());
        vastInboundMethodParser = new VastInboundMethodParser(vastController);
        // The video view is pushed last, after the controller and the inbound parser exist.
        rendererViewController.pushView(RendererViewTypes.VIDEO);
    }

    @Override
    protected boolean isInboundMethodHandledSuccessfully(Uri methodUri) {
        try {
            // Any parse that returns without one of the caught exceptions counts as handled; a
            // caught exception is logged and yields false.
            vastInboundMethodParser.parseMethodUri(methodUri);
            return true;
        } catch (NoSuchMethodException | MethodException | UnsupportedEncodingException e) {
            log.warn("exception = {}", e.getLocalizedMessage(), e);
        }
        return false;
    }

    // RendererDisplayListener implementation
    @Override
    public void onClicked() {
        vastController.onClicked();
    }

    @Override
    public void onClosed() {
        vastController.onClosed();
    }

    @Override
    public void onCompleted() {
        vastController.onCompleted();
    }

    @Override
    public void onShow() {
        vastController.onShow();
    }

    @Override
    public void onShowFailed(String errorMessage) {
        vastController.onShowFailed(errorMessage);
    }

    @Override
    public String preprocessContent(String content) {
        vastController.preprocessContentAsync(content);
        // Returns the content as received; whether it parsed is reported later through the load
        // listener.
        return content;
    }

    /**
     * Sets the default plugin event settings.
     * <p>
     * Rewarded placements use video event names, other placements use seconds.
     * </p>
     */
    @Override
    protected void setPluginEventSettingsDefaults(PluginEventSettingsHelper pluginEventSettingsHelper) {
        // Event-name values are matched in VastController against each incoming event's name.
        // Where a setting is a second count, 0 takes the immediate branch at VIDEO_STARTED, while
        // 5 starts a timer.
        if (rendererViewController.isRewardedPlacement()) {
            this.pluginEventSettingsHelper.prepareSettingsWithDefaults(VideoEvents.VIDEO_COMPLETED.eventName, VideoEvents.VIDEO_THIRD_QUARTILE.eventName);
        } else {
            this.pluginEventSettingsHelper.prepareSettingsWithDefaults("5", "0");
        }
    }

    @Override
    public void showContent() {
        // Delegates to the controller, which dispatches the play request.
        vastController.showContent();
    }
}
