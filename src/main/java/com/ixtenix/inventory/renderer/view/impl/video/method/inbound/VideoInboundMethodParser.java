/*
 * Turns the host and query params of a video call into receiver calls. The host names a
 * VideoActions value, and each of the four actions maps to one receiver method. Only the preload
 * goes to the shared executor, so it returns before the download finishes. The other actions run
 * on the parser's calling thread.
 */
package com.ixtenix.inventory.renderer.view.impl.video.method.inbound;

import com.ixtenix.inventory.renderer.parser.BaseMethodParser;
import com.ixtenix.inventory.renderer.parser.MethodException;
import com.ixtenix.inventory.renderer.plugins.utils.AsyncRunnableExecutor;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoActions;

import java.util.Map;

/**
 * Reads video://action?params calls; the preload (a download) runs off the calling thread.
 */
public class VideoInboundMethodParser extends BaseMethodParser {
    private final VideoInboundMethodReceiver receiver;

    public VideoInboundMethodParser(VideoInboundMethodReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void parseMethod(String host, Map<String, String> params) throws NoSuchMethodException, MethodException {
        VideoActions action = VideoActions.getActionFromName(host);
        // An unknown or null host ends here, before the switch, so the switch never gets a null to
        // switch on.
        if (action == null) throw new NoSuchMethodException("Unsupported video method: " + host);
        switch (action) {
            case PRELOAD_VIDEO:
                String url = params.get("mediaSourceUrl");
                // The URL is checked before the task is queued. A missing URL therefore reaches
                // the caller as a MethodException instead of surfacing on the worker thread.
                if (url == null) throw new MethodException("mediaSourceUrl missing");
                AsyncRunnableExecutor.getInstance().executeRunnableAsync(() -> receiver.onVideoPreload(url));
                break;
            case PLAY_VIDEO:
                receiver.onVideoPlay();
                break;
            case ENABLE_CLICK:
                receiver.onEnableClick();
                break;
            case SHOW_CLOSE_BUTTON:
                receiver.onShowCloseButton();
                break;
        }
    }
}
