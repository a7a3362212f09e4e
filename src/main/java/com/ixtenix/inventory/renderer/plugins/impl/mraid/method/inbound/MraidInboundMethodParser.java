package com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound;

import com.ixtenix.inventory.renderer.parser.BaseMethodParser;
import com.ixtenix.inventory.renderer.parser.MethodException;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.MraidMethodParsingUtils;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonLocation;

import java.util.Map;

/**
 * Reads an mraid:// call with its parameters (as mraid.js sends them) and calls the receiver.
 */
public class MraidInboundMethodParser extends BaseMethodParser {

    private final MraidInboundMethodReceiver receiver;

    public MraidInboundMethodParser(MraidInboundMethodReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void parseMethod(String host, Map<String, String> params) throws NoSuchMethodException, MethodException {
        // Commands with no case here fall to default and raise NoSuchMethodException, one of the
        // failures that parseMethodUri declares.
        switch (MraidInboundMethods.getMraidInboundMethodForCommand(host)) {
            case CLOSE:
                receiver.onClose();
                break;
            case OPEN:
                // open's url is given no fallback, whereas expand passes null as the fallback for
                // a missing url.
                receiver.onOpen(MraidMethodParsingUtils.parseUri(params.get("url")));
                break;
            case EXPAND:
                receiver.onExpand(MraidMethodParsingUtils.parseUri(params.get("url"), null),
                        MraidMethodParsingUtils.parseBoolean(params.get("shouldUseCustomClose"), false));
                break;
            case RESIZE:
                // Resize reads all four sizes with parseSize; customClosePosition falls back to
                // TOP_RIGHT and allowOffscreen to true.
                receiver.onResize(MraidMethodParsingUtils.parseSize(params.get("width")),
                        MraidMethodParsingUtils.parseSize(params.get("height")),
                        MraidMethodParsingUtils.parseSize(params.get("offsetX")),
                        MraidMethodParsingUtils.parseSize(params.get("offsetY")),
                        CloseButtonLocation.parseCloseButtonPosition(params.get("customClosePosition"), CloseButtonLocation.TOP_RIGHT),
                        MraidMethodParsingUtils.parseBoolean(params.get("allowOffscreen"), true));
                break;
            case USE_CUSTOM_CLOSE:
                // No fallback is given here, unlike expand's shouldUseCustomClose, which falls
                // back to false.
                receiver.onUseCustomClose(MraidMethodParsingUtils.parseBoolean(params.get("useCustomClose")));
                break;
            case SET_ORIENTATION_PROPERTIES:
                // A missing forceOrientation is read as "none", so parseOrientation always gets a
                // string; allowOrientationChange falls back to true.
                String force = params.get("forceOrientation");
                receiver.onSetOrientationProperties(
                        MraidMethodParsingUtils.parseBoolean(params.get("allowOrientationChange"), true),
                        MraidMethodParsingUtils.parseOrientation(force == null ? "none" : force));
                break;
            case PLAY_VIDEO:
                receiver.onPlayVideo(MraidMethodParsingUtils.parseUri(params.get("uri")));
                break;
            default:
                throw new NoSuchMethodException("Unsupported MRAID method: " + host);
        }
    }
}
