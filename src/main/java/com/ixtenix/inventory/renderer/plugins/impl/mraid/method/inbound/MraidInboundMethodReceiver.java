/*
 * Receives MRAID calls, one method per command, after MraidInboundMethodParser has turned them
 * into typed values. Expand, resize and setOrientationProperties may throw MraidException, which
 * callers of parseMethodUri see as a MethodException.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound;

import android.net.Uri;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.Orientation;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.MraidException;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonLocation;

/**
 * Carries out a creative's MRAID calls.
 */
public interface MraidInboundMethodReceiver {
    void onClose();

    void onExpand(Uri url, boolean shouldUseCustomClose) throws MraidException;

    void onOpen(Uri url);

    void onPlayVideo(Uri url);

    /**
     * Sizes and offsets arrive as MraidMethodParsingUtils.parseSize returned them.
     */
    void onResize(int width, int height, int offsetX, int offsetY, CloseButtonLocation closeButtonLocation,
                  boolean allowOffscreen) throws MraidException;

    void onSetOrientationProperties(boolean allowOrientationChange, Orientation forceOrientation) throws MraidException;

    void onUseCustomClose(boolean useCustomClose);
}
