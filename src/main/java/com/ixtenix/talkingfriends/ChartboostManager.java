/*
 * Starts Chartboost once and fans its single delegate out to two optional listeners: interstitial
 * events go to one and rewarded-video events to the other. The init flag and both listener fields
 * are static, and the listeners are set through synchronized setters. The delegate checks each
 * listener for null. With no listener set, void callbacks are dropped and boolean queries answer
 * false, so interstitial requests and rewarded-video display are refused until a listener allows
 * them. Interstitial display is always allowed and More Apps is always refused, whatever the
 * listeners say. init registers the delegate before calling Chartboost.onCreate.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.ad.AdManager;

public class ChartboostManager {

    private static final String TAG = Logger.createTag(ChartboostManager.class);

    /**
     * Nothing in this class sets this back to false, so startup runs at most once for the life of
     * the class.
     */
    private static boolean init;

    /**
     * Null means no listener for that ad kind. Every forwarding method below checks for it.
     */
    private static ChartboostDelegate sInterstitialListener;
    private static ChartboostDelegate sClipListener;

    private static final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            // With no interstitial listener, this answers false and Chartboost does not request
            // interstitials.
            return sInterstitialListener != null ? sInterstitialListener.shouldRequestInterstitial(location) : false;
        }

        @Override
        public void didCacheInterstitial(String location) {
            if (null != sInterstitialListener) sInterstitialListener.didCacheInterstitial(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (null != sInterstitialListener) sInterstitialListener.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDismissInterstitial(String location) {
            if (null != sInterstitialListener) sInterstitialListener.didDismissInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            if (null != sInterstitialListener) sInterstitialListener.didCloseInterstitial(location);
        }

        @Override
        public void didClickInterstitial(String location) {
            if (null != sInterstitialListener) sInterstitialListener.didClickInterstitial(location);
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            return false;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return false;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            if (null != sClipListener) sClipListener.didCacheRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if (null != sClipListener) sClipListener.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            // A rewarded video is displayed only when a clip listener exists and agrees.
            return null != sClipListener ? sClipListener.shouldDisplayRewardedVideo(location) : false;
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            if (null != sClipListener) sClipListener.didDismissRewardedVideo(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            if (null != sClipListener) sClipListener.didCloseRewardedVideo(location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            if (null != sClipListener) sClipListener.didClickRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            if (null != sClipListener) sClipListener.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            if (null != sClipListener) sClipListener.didDisplayRewardedVideo(location);
        }

        @Override
        public void willDisplayVideo(String location) {
            if (null != sClipListener) sClipListener.willDisplayVideo(location);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            if (null != sInterstitialListener)
                sInterstitialListener.didFailToRecordClick(location, error);
        }
    };

    public static synchronized void setInterstitialListener(ChartboostDelegate interstitialListener) {
        sInterstitialListener = interstitialListener;
    }

    public static synchronized void setClipListener(ChartboostDelegate clipListener) {
        sClipListener = clipListener;
    }

    public static synchronized void init(AdManager.AdManagerCallback callback,
                                         String appId, String appSignature) {
        // The UI-thread check runs before the init test, so it applies to every call, including
        // repeats.
        Util.ensureUiThread();

        if (init) return;

        final Activity activity = callback.getActivity();
        Chartboost.startWithAppId(activity, appId, appSignature);
        // Debug mode turns on full SDK logging. Otherwise only integration-level messages are
        // logged.
        Chartboost.setLoggingLevel(callback.isInDebugMode() ? CBLogging.Level.ALL : CBLogging.Level.INTEGRATION);
        Chartboost.setShouldHideSystemUI(true);
        // The delegate is registered before onCreate, so callbacks raised during onCreate already
        // reach the routing delegate.
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(activity);

        Logger.debug("Chartboost", "Chartboost sdk version: %s", Chartboost.getSDKVersion());

        // Set only after every startup call has returned, so an exception above leaves init false
        // and a later call tries again.
        init = true;
    }

}
