/*
 * Sends VAST video commands outward by encoding each one as a URI string under the VAST plugin
 * scheme and passing it to the shared PluginOutboundMethodDispatcher. Each public method names one
 * VideoActions entry, and only preload carries an argument.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.method.outbound;

import androidx.annotation.NonNull;

import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.parser.MethodParsingUtils;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoActions;

public class VastOutboundMethodDispatcher {

    private PluginOutboundMethodDispatcher outboundMethodForwarder;

    public VastOutboundMethodDispatcher(PluginOutboundMethodDispatcher outboundMethodForwarder) {
        this.outboundMethodForwarder = outboundMethodForwarder;
    }

    /**
     * MethodParsingUtils builds the URI from the scheme value, the action name and the arguments
     * in order. The forwarder receives the string form of that URI.
     */
    private void dispatchMethod(@NonNull String action, @NonNull String... arguments) {
        String encodedUrl = MethodParsingUtils.createUriFormatString(PluginSchemes.VAST_PLUGIN.value, action, arguments).toString();
        outboundMethodForwarder.dispatchPluginOutboundMethod(encodedUrl);
    }

    public void dispatchEnableClick() {
        dispatchMethod(VideoActions.ENABLE_CLICK.actionName);
    }

    public void dispatchShowCloseButton() {
        dispatchMethod(VideoActions.SHOW_CLOSE_BUTTON.actionName);
    }

    public void dispatchVideoPlay() {
        dispatchMethod(VideoActions.PLAY_VIDEO.actionName);
    }

    /**
     * The URL becomes a single key=value argument; for example, a URL u is sent as
     * mediaSourceUrl=u.
     */
    public void dispatchVideoPreload(String mediaSourceUrl) {
        String mediaUrlArgument = String.format("mediaSourceUrl=%s", mediaSourceUrl);
        dispatchMethod(
                VideoActions.PRELOAD_VIDEO.actionName,
                mediaUrlArgument
        );
    }
}
