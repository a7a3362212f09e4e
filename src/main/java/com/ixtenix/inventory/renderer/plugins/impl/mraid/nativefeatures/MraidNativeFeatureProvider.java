package com.ixtenix.inventory.renderer.plugins.impl.mraid.nativefeatures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.WindowManager;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidNativeFeature;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.UriActionFailedException;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.IntentHelperUtils;

import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the device offers to an MRAID creative, and its video player.
 */
public class MraidNativeFeatureProvider {
    private static final Logger log = LoggerFactory.getLogger("O7InvRen");

    /**
     * sms and tel when an app takes those links; calendar when an app inserts events; pictures are
     * never stored; inline video needs a hardware-accelerated window, which interstitials turn on.
     */
    public Map<MraidNativeFeature, Boolean> getSupportedMraidNativeFeatures(Activity activity, MraidPlacement placement) {
        Map<MraidNativeFeature, Boolean> features = new EnumMap<>(MraidNativeFeature.class);
        boolean hasActivity = activity != null;
        features.put(MraidNativeFeature.SMS, hasActivity && IntentHelperUtils.deviceCanHandleIntent(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"))));
        features.put(MraidNativeFeature.TEL, hasActivity && IntentHelperUtils.deviceCanHandleIntent(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"))));
        features.put(MraidNativeFeature.CALENDAR, hasActivity && IntentHelperUtils.deviceCanHandleIntent(activity,
                new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event").setData(CalendarContract.Events.CONTENT_URI)));
        features.put(MraidNativeFeature.STORE_PICTURE, false);
        features.put(MraidNativeFeature.INLINE_VIDEO, placement == MraidPlacement.INTERSTITIAL || hasActivity
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        return features;
    }

    /** Opens the video in the device's player. */
    public void playVideo(Activity activity, Uri uri) {
        try {
            IntentHelperUtils.launchActionViewIntent(activity, uri, "Couldn't play video " + uri);
        } catch (UriActionFailedException e) {
            log.debug("playVideo - {}", e.getMessage());
        }
    }
}
