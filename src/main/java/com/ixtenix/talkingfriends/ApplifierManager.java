/*
 * Initializes Unity Ads once and routes its callbacks to two replaceable listeners, one for
 * rewarded video and one for everything else. A single fixed listener is registered with the SDK.
 * It picks a target by comparing the placement id with "rewardedVideoZone" and forwards the call.
 * The init flag and app id are shared static state: both init overloads are guarded by the flag,
 * and the error callback clears it so a later init call initializes again. Events reach whichever
 * listener is current when the callback fires, and the default listeners ignore everything.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class ApplifierManager {

    private static final String TAG = Logger.createTag(ApplifierManager.class);

    private static boolean init;

    private static String appId;

    /**
     * No-op default, so forwarding has a target before setInterstitialListener is called.
     */
    private static IUnityAdsListener interstitialListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String zoneId) {
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    private static IUnityAdsListener clipListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String zoneId) {
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    /**
     * This is the object passed to UnityAds.initialize. Because it is static and final, it stays
     * registered while the setters swap the targets it forwards to.
     */
    private static final IUnityAdsListener applifierListener = new IUnityAdsListener() {

        public boolean isRewardedVideo(String placementId) {
            // Exact, case-sensitive match. Any other id, such as "video", is routed to the
            // interstitial listener.
            return placementId.equals("rewardedVideoZone");
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            if (isRewardedVideo(placementId))
                clipListener.onUnityAdsReady(placementId);
            else
                interstitialListener.onUnityAdsReady(placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (isRewardedVideo(placementId))
                clipListener.onUnityAdsStart(placementId);
            else
                interstitialListener.onUnityAdsStart(placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (isRewardedVideo(placementId))
                clipListener.onUnityAdsFinish(placementId, finishState);
            else
                interstitialListener.onUnityAdsFinish(placementId, finishState);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Logger.error(TAG, "Error: %s msg: %s", error, message);
            init = false;
        }
    };

    /**
     * Replaces the target for non-rewarded events. It takes effect from the next forwarded
     * callback.
     */
    public static synchronized void setInterstitialListener(IUnityAdsListener interstitialListener) {
        ApplifierManager.interstitialListener = interstitialListener;
    }

    public static synchronized void setClipListener(IUnityAdsListener clipListener) {
        ApplifierManager.clipListener = clipListener;
    }

    public static String getId() {
        return appId;
    }

    /**
     * Skips the call when already initialized or when the id is null or empty. appId is stored
     * before the SDK call. The flag is set only afterward, so if initialize throws, init stays
     * false.
     */
    public static synchronized void init(Activity activity, String applifierId, boolean isInDebugmode) {
        if (init || TextUtils.isEmpty(applifierId)) {
            return;
        }
        ApplifierManager.appId = applifierId;
        UnityAds.initialize(activity, applifierId, applifierListener, isInDebugmode);
        init = true;
    }

    /**
     * Same flow as the other overload, but the activity and test mode come from the callback and
     * its AdManager. Both overloads share one flag, so whichever runs first wins.
     */
    public static synchronized void init(AdManager.AdManagerCallback callback, String applifierId) {
        if (init || TextUtils.isEmpty(applifierId)) {
            return;
        }
        ApplifierManager.appId = applifierId;
        UnityAds.initialize(callback.getActivity(), applifierId, applifierListener, callback.getAdManager().runAdsInTestMode());
        init = true;
    }
}
