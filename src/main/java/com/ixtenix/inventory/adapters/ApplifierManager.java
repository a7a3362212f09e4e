/*
 * Keeps the Unity Ads placement ids for each adapter name and starts the SDK with one shared
 * listener that routes callbacks to the current rewarded or non-rewarded adapter. Adapters look up
 * their placement here, and one of them calls init. Each adapter registers itself as a listener
 * when it fetches. Ready, start and finish events are routed by checking whether the placement id
 * is a rewarded value. Errors are only logged. Until a listener is set, events go to the empty
 * default listeners and are dropped.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.interfaces.Adapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;
import java.util.TreeMap;

class ApplifierManager {
    private final static String TAG = Logger.createTag(ApplifierManager.class);

    private final static ApplifierManager INSTANCE = new ApplifierManager();

    /**
     * Keys are compared without case, so "Applifier-2ND" finds "defaultVideoAndPictureZone2nd".
     * The keys "applifier-4th" to "applifier-6th" are in both maps with different values, so the
     * placement for one adapter name depends on which map is asked.
     */
    private final Map<String, String> mNonRewardedPlacementsMap = new TreeMap<String, String>(
            String.CASE_INSENSITIVE_ORDER);

    private final Map<String, String> mRewardedPlacementsMap = new TreeMap<String, String>(
            String.CASE_INSENSITIVE_ORDER);

    private ApplifierManager() {
        mNonRewardedPlacementsMap.put("applifier", "defaultVideoAndPictureZone");
        mNonRewardedPlacementsMap.put("applifier-2nd", "defaultVideoAndPictureZone2nd");
        mNonRewardedPlacementsMap.put("applifier-3rd", "defaultVideoAndPictureZone3rd");
        mNonRewardedPlacementsMap.put("applifier-4th", "defaultVideoAndPictureZone4th");
        mNonRewardedPlacementsMap.put("applifier-5th", "defaultVideoAndPictureZone5th");
        mNonRewardedPlacementsMap.put("applifier-6th", "defaultVideoAndPictureZone6th");

        mRewardedPlacementsMap.put("ApplifierClips", "rewardedVideoZone");
        mRewardedPlacementsMap.put("ApplifierClips-2nd", "rewardedVideoZone2nd");
        mRewardedPlacementsMap.put("ApplifierClips-3rd", "rewardedVideoZone3rd");
        mRewardedPlacementsMap.put("applifier-4th", "rewardedVideoZone4th");
        mRewardedPlacementsMap.put("applifier-5th", "rewardedVideoZone5th");
        mRewardedPlacementsMap.put("applifier-6th", "rewardedVideoZone6th");
    }

    /**
     * Returns the one eagerly built instance, so every adapter shares the same maps and listener
     * slots.
     */
    static synchronized ApplifierManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the adapter name is not a key of the non-rewarded map.
     */
    String getNonRewardedPlacement(Adapter adapter) {
        return mNonRewardedPlacementsMap.get(adapter.getName());
    }

    String getRewardedPlacement(Adapter adapter) {
        return mRewardedPlacementsMap.get(adapter.getName());
    }

    /**
     * Always passes the dispatching listener, whichever adapter calls this, so SDK callbacks for
     * every placement go through it. Test mode comes from the calling adapter.
     */
    void init(Adapter adapter, String gameId, Activity activity) {
        UnityAds.initialize(activity, gameId, applifierListener, adapter.isTestMode());
    }

    /**
     * Empty default that drops non-rewarded callbacks until setNonRewardedListener replaces it.
     */
    private static IUnityAdsListener interstitialListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    /**
     * Empty default that drops rewarded callbacks until setRewardedListener replaces it.
     */
    private static IUnityAdsListener clipListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    /**
     * Each call replaces the previous listener, so only the adapter that fetched last receives
     * non-rewarded callbacks.
     */
    synchronized void setNonRewardedListener(IUnityAdsListener listener) {
        interstitialListener = listener;
    }

    synchronized void setRewardedListener(IUnityAdsListener listener) {
        clipListener = listener;
    }

    /**
     * Sends each callback to the rewarded listener or the non-rewarded listener, reading the
     * static fields at the time of the call.
     */
    private final IUnityAdsListener applifierListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (isRewardedVideo(placementId)) {
                clipListener.onUnityAdsReady(placementId);
            } else {
                interstitialListener.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (isRewardedVideo(placementId)) {
                clipListener.onUnityAdsStart(placementId);
            } else {
                interstitialListener.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (isRewardedVideo(placementId)) {
                clipListener.onUnityAdsFinish(placementId, finishState);
            } else {
                interstitialListener.onUnityAdsFinish(placementId, finishState);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are not forwarded, so the adapters' onUnityAdsError methods are not reached
            // through this listener.
            Logger.error(TAG, "Error: %s msg: %s", error, message);
        }

        // Looks at the map values, not its keys, and the match is case-sensitive.
        // "rewardedVideoZone2nd" counts as rewarded. "defaultVideoAndPictureZone" or any unknown
        // id falls through to the non-rewarded listener.
        public boolean isRewardedVideo(String placementId) {
            return mRewardedPlacementsMap.containsValue(placementId);
        }
    };
}
