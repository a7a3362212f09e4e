package com.ixtenix.inventory.renderer.plugins.impl.mraid.nativefeatures.actions;

import android.app.Activity;
import android.net.Uri;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.UriActionFailedException;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.IntentHelperUtils;
import com.ixtenix.inventory.renderer.plugins.schemes.Schemes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a URL from a creative's mraid.open(): web pages in the in-app browser, other links (store,
 * app deep links) in the app that takes them.
 */
public class UriActionDestinationHandler {
    private static final Logger log = LoggerFactory.getLogger("O7InvRen");

    public void handleUrl(String url, Activity activity) {
        if (activity == null || url == null) return;
        Uri uri = Uri.parse(url);
        try {
            if (Schemes.HTTP.isEqualTo(uri.getScheme()) || Schemes.HTTPS.isEqualTo(uri.getScheme())) {
                IntentHelperUtils.showMraidInternalBrowserForUrl(activity, uri);
            } else {
                IntentHelperUtils.launchApplicationUrl(activity, uri);
            }
        } catch (UriActionFailedException e) {
            log.debug("handleUrl - {}", e.getMessage());
        }
    }
}
