/*
 * Wraps the Chartboost rewarded-video SDK as a clip provider for the "Game Over" location. setup
 * registers the delegate and starts the SDK on the UI thread while the caller waits. loadClip asks
 * the SDK to cache a video and polls until it is ready, and showClip plays it. The delegate and
 * onNewIntent share the adShown and rewardAmount fields, so each shown video is reported through
 * videoCompleted once, with the configured amount only if the SDK signalled completion.
 */
package com.ixtenix.talkingfriends.clips;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.ChartboostManager;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

public class ChartboostClips extends ClipProvider<ChartboostClips.GridParams> {

    /**
     * Grid configuration for this provider; a null appId or appSignature falls back to the
     * defaults in AdParams.ChartBoost.
     */
    public static class GridParams extends BaseAdManager.GridParams implements
            NonObfuscatable {
        public String appId;
        public String appSignature;

        @Override
        protected String getParams() {
            return "appId=" + appId + "," +
                "appSignature=" + appSignature;
        }

    }

    private static final String TAG = Logger.createTag(ChartboostClips.class, "ChartboostClips");

    /**
     * Counts the setup calls that passed the id check, so only the first of them initialises the
     * SDK.
     */
    private int nSetup;

    /**
     * Reward to report for the current video; it stays 0 until didCompleteRewardedVideo sets it to
     * the configured amount.
     */
    private int rewardAmount;
    /**
     * True from shouldDisplayRewardedVideo until the video is reported by either the close
     * callback or onNewIntent.
     */
    private boolean adShown;


    private final ChartboostDelegate chartboostListener = new ChartboostDelegate() {
    	@Override
        public void didCacheRewardedVideo(String location) {
            Logger.debug(TAG, "DID CACHE REWARDED VIDEO: '%s'", ((location == null)?"null":location));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Logger.debug(TAG, "DID CLICK REWARDED VIDEO '%s'", ((location == null)?"null":location));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
        	Logger.debug(TAG, "DID CLOSE REWARDED VIDEO '%s'", ((location == null)?"null":location));
        	// onNewIntent may already have reported this video.
        	if (!adShown) {
        		return;
        	}
        	// A video closed before completion reports 0 here, because rewardAmount was reset to 0
        	// when it was about to be shown.
        	videoCompleted(rewardAmount, false);
            adShown = false;
            rewardAmount = 0;
        }

        @Override
        public void didCompleteRewardedVideo(String location, int i) {
        	Logger.debug(TAG, "DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", ((location == null)?"null":location), i);
            // The SDK's reward value is only logged; the amount granted comes from getAmount, so a
            // configured amount of 10 gives 10 whatever the SDK passes.
            rewardAmount = getAmount();
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Logger.debug(TAG, "DID DISMISS REWARDED VIDEO '%s'", ((location == null)?"null":location));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Logger.debug(TAG, "DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Logger.debug(TAG, "DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location == null?"null":location), error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
        	Logger.debug(TAG, "SHOULD DISPLAY REWARDED VIDEO: '%s'", ((location == null)?"null":location));
        	// Resets the per-video state and always allows display, arming the one-time report
        	// done by close or onNewIntent.
        	rewardAmount = 0;
        	adShown = true;
            return true;
        }

        //called before video ad is getting displayed, starts preloading the next one
        @Override
        public void willDisplayVideo(String location) {
            Logger.debug(TAG, "WILL DISPLAY VIDEO '%s", location);
            preloadVideo();
        }
    };



    /**
     * Test mode always uses the test id; otherwise the grid value wins over the AdParams default.
     */
    private String getAppId(boolean isTest){
    	return isTest? AdParams.ChartBoost.testAppID : (getGridParams().appId == null ? AdParams.ChartBoost.appID : getGridParams().appId);
    }

    private String getAppSignature(boolean isTest){
    	return isTest? AdParams.ChartBoost.testAppSignature : (getGridParams().appSignature == null ? AdParams.ChartBoost.appSignature : getGridParams().appSignature);
    }

    @Override
	public String getIAPUID() {

		return getProviderID();
	}

	@Override
	public String getO7CallProviderID() {

		return "chartboost-clips";
	}

	@Override
    protected int getPoints() {

		return 0;
	}

	@Override
	public String getProviderID() {

		return "ChartboostClips";
	}

	@Override
    public boolean loadClip() {

        // The points check is submitted to the shared pool and does not delay loading.
        if (checkPointsOnLoadClip){
            checkPoints();
        }

        if (hasClip){
        	return true;
        }

        //loads clip
        Chartboost.cacheRewardedVideo("Game Over");

        // Each of the MAX_RETRIES passes checks the cached flag, a stop request newer than this
        // load's submit time, the elapsed timeout and the SDK, then sleeps one second. With
        // MAX_RETRIES of 3 the loop gives up after about three seconds, even if timeout is longer.
        long start = System.currentTimeMillis();


        //test if clip has loaded or retry again....
        for (int i=0; i<MAX_RETRIES; i++){
            if (hasClip){
                return true;
            }

            if (clipManager.getTmStopLoading() > submitTime){
                return false;
            }

            if (System.currentTimeMillis() - start > timeout){
                return false;
            }

			if (Chartboost.hasRewardedVideo("Game Over")) {

				// Marks the clip ready so a later loadClip returns at once and showClip can use
				// it.
				hasClip = true;
				Logger.debug(TAG, "%s loaded", TAG);
				return true;
			}

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        //clip is not loading now, returning false
        return false;
    }


    @Override
	protected GridParams newGridParams() {
		return new GridParams();
	}


    @Override
    public void onNewIntent() {
        super.onNewIntent();

        if(!adShown){
            return;
        }

        // Cleared before reporting, so a later didCloseRewardedVideo for the same video returns
        // early.
        adShown = false;

        Logger.debug(TAG, "onNewIntent");
        videoCompleted(rewardAmount, false);
        rewardAmount = 0;
    }

    /*
     * remember to call Chartboost.onStart(Activity activity) to see the ad when
     * the app starts
     */
    @Override
    public void setup() {

		// Checked before the counter, so a failed check leaves the next call free to try again.
		if (getAppId(false) == null || getAppSignature(false) == null) {
			throw new MissingAdProviderIdException(this);
		}

    	if (nSetup++ > 0) {
            return;
		}

    	super.setup();

		// The runnable also synchronizes on this object, so it cannot call notify until wait has
		// released the monitor. The caller therefore resumes only after the listener is set, the
		// SDK is initialised and onStart has run.
		synchronized (this) {

			getActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					synchronized (ChartboostClips.this) {

						ChartboostManager.setClipListener(chartboostListener);

						ChartboostManager.init(AdManager.getAdManagerCallback(), getAppId(isInTestMode()), getAppSignature(isInTestMode()));

						Chartboost.onStart(getActivity());

	                	ChartboostClips.this.notify();
					}
            	}
            });

			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }


    @Override
    public synchronized boolean showClip() {


        if(hasClip == false){
            return false;
        }

        // The cached flag is consumed even when the SDK no longer has the video, so after a false
        // return a new loadClip is needed.
        hasClip = false;

        if (!Chartboost.hasRewardedVideo("Game Over")) {
            return false;
        }

        // Lets the ad manager know this provider is about to show full-screen content before the
        // video starts.
        getAdManager().checkIfInterstitialWillBeShown(getProviderID());

        Chartboost.showRewardedVideo("Game Over");

        return true;
    }

    @Override
	protected boolean spendPoints(Activity activity, int points) {

		return true;
	}


}
