/*
 * Exposes banner and screen dimensions to JavaScript in the ad's WebView and reports failures
 * signalled by the script to the adapter callback. The ad size comes from the base bridge's stored
 * width and height, and the screen size comes from the injected DeviceSizeProvider.
 */
package com.ixtenix.inventory.s2s.javascript;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBannerJSBridge;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBaseAdapterJSInfoProvider;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

public class S2SBannerJSBridgeImpl extends S2SBaseJSBridgeImpl implements S2SBannerJSBridge {
    public S2SBannerJSBridgeImpl(S2SBaseAdapterJSInfoProvider weakReferenceActivity, S2SAdapterEventCallback s2SAdapterEventCallback, Handler uiHandler, BaseConfig config, Context context, DeviceSizeProvider deviceSizeProvider) {
        super(weakReferenceActivity, s2SAdapterEventCallback, uiHandler, config,context, deviceSizeProvider);
    }

    @Override
    @JavascriptInterface
    public int adHeight() {
        int height = getHeight();
        // Falls back to 50 when the stored height is zero or negative, so the script always
        // receives a positive height.
        return height <= 0 ? 50 : height;
    }

    @Override
    @JavascriptInterface
    public int adWidth() {
        int width = getWidth();
        // Applies the same fallback to width. For example, a stored width of 0 or -1 returns 320.
        return width <= 0 ? 320 : width;
    }

    @Override
    @JavascriptInterface
    public void fail() {
        // Reports the failure with a fixed message and OTHER status. Each call reports again.
        this.adapterEventCallback.adLoadFailed("Ad failed.", O7LoadStatus.OTHER);
    }

    @Override
    @JavascriptInterface
    public int screenHeight() {
        return deviceSizeProvider.getScreenHeight();
    }

    @Override
    @JavascriptInterface
    public int screenWidth() {
        return deviceSizeProvider.getScreenWidth();
    }
}
