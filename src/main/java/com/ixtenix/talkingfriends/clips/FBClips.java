/*
 * Wraps the Facebook ads SDK rewarded video as a clip provider. loadClip and showClip post work to
 * the UI thread and block on a shared lock condition until that work, or a listener callback,
 * signals. A load waits at most timeout milliseconds, and a show waits with no limit. Each new ad
 * gets a Listener tagged with a session number, so callbacks from older ads cannot wake a newer
 * wait. The completion and close callbacks share mIsRewardIssued so each video is reported once,
 * with the reward on completion or 0 on a close without it, and the next video is preloaded after
 * every close.
 */
package com.ixtenix.talkingfriends.clips;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.FBAdProvider;
import com.ixtenix.talkingfriends.ad.O7AdInfo;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FBClips extends ClipProvider<FBClips.GridParams> {

    /**
     * placement defaults to the configured rewarded video id; setup copies it into placementId.
     */
    public static class GridParams extends BaseAdManager.GridParams implements
            NonObfuscatable {

        public String placement = AdParams.FBAds.rewardedVideoID;


        @Override
        protected String getParams() {
            return "placement=" + placement;
        }

    }

    private static final String TAG = Logger.createTag(FBClips.class, "FBClips");

    private long nSetup;

    private String placementId;

    private RewardedVideoAd rewardedVideoAd;

	/**
	 * Set on completion and consumed on close, so the close callback knows whether the reward was
	 * already reported.
	 */
	private final AtomicBoolean mIsRewardIssued = new AtomicBoolean(false);

    /**
     * Incremented for every new ad; only the Listener holding the latest number may signal.
     */
    private int session;

    /**
     * lock and cond hand results between the waiting caller and the UI thread or SDK callbacks.
     */
    private Lock lock = new ReentrantLock();
    private Condition cond = lock.newCondition();

    /**
     * Synchronized with the assignment in loadClip, so the ad reference is read consistently
     * across threads.
     */
    private synchronized boolean clipAvailable(){

    	return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

	@Override
	public String getIAPUID() {

		return getProviderID();
	}

	@Override
	public String getO7CallProviderID() {

		return "facebook-clips";
	}

	@Override
    protected int getPoints() {

		return 0;
	}

	@Override
	public String getProviderID() {

		return "FacebookClips";
	}

	/**
	 * Answers from the SDK's loaded state rather than the hasClip flag.
	 */
	@Override
	public boolean haveClip() {

		return clipAvailable();
	}

	@Override
    public boolean loadClip() {

		Logger.debug(TAG, "loadClip");

		final Activity main = getActivity();

		final AdManager adManager = getAdManager();
		final O7AdInfo adInfo = AdManager.getAdInfo(main);
		// When ad tracking is disabled or limit-ad-tracking is set, no load is attempted.
		if (AdManager.isAdTrackingDisabled() || adInfo.isLAT) {

			Logger.debug(TAG, "can't use FB");
			return false;
		}

		// The caller holds the lock while posting, and the UI runnable must take it before
		// signalling, so no signal can arrive before await releases the lock.
		lock.lock();

		try {

			main.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// An ad that is already loaded signals at once instead of being replaced.
					if (clipAvailable())
					{
						lock.lock();

						try {
							cond.signal();
						} finally {

							lock.unlock();
						}
						return;
					}

					if(adManager.runAdsInTestMode()){
						// Add device hashes of the devices which you want to set test mode with
						String deviceId = FBAdProvider.getTestID(main);
						if(deviceId != null){
							AdSettings.addTestDevice(deviceId);
						}
					}

					synchronized (FBClips.this) {

						rewardedVideoAd = new RewardedVideoAd(main, placementId);
					}

			        // The pre-incremented session makes this listener the only current one.
			        rewardedVideoAd.setAdListener(new Listener(++session));
					rewardedVideoAd.loadAd();
				}
			});

			// After a signal the real loaded state is returned, so a signal from onError yields
			// false; no signal within timeout also gives false.
			if (cond.await(timeout, TimeUnit.MILLISECONDS)) {
				return clipAvailable();
			} else {
				return false;
			}
		} catch (InterruptedException e) {

			return false;
		} finally {

			lock.unlock();
		}
	}

	@Override
	protected GridParams newGridParams() {
		return new GridParams();
	}

    @Override
    public void setup() {

    	// Counted before the placement check, so after a MissingAdProviderIdException later calls
    	// return without checking again.
    	if (nSetup++ > 0) {
            return;
		}

    	super.setup();

        placementId = getGridParams().placement;

        if (placementId == null) {
            throw new MissingAdProviderIdException(this);
        }

    }

    @Override
    public boolean showClip() {

    	class ShownFlag {
            boolean shown;
        }

        final ShownFlag flag = new ShownFlag();

    	lock.lock();

    	try {

	    	getActivity().runOnUiThread(new Runnable() {

	    		@Override
	    		public void run() {

	    			// The assignment records the result for the waiting caller, and show is only
	    			// attempted when an ad is loaded.
	    			if (flag.shown = clipAvailable()) {

	    				getAdManager().checkIfInterstitialWillBeShown(getProviderID());

	    				rewardedVideoAd.show();
	    			}

	    			lock.lock();

		    		try {
		    			cond.signal();
		    		} finally {
		    			lock.unlock();
		    		}
	    		}
	    	});

	    	// Untimed wait that returns once the UI runnable has signalled; the lock pairing makes
	    	// its write to flag.shown visible here.
	    	cond.await();
	    } catch (InterruptedException e) {

	    } finally {

	    	lock.unlock();
	    }

    	return flag.shown;
    }

    @Override
	protected boolean spendPoints(Activity activity, int points) {

		return true;
	}

    private class Listener implements RewardedVideoAdListener {

        int session;

        Listener(int session) {
            this.session = session;
        }
        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug(TAG, "onAdClicked");
        }

        @Override
		public void onLoggingImpression(Ad ad) {

			Logger.debug(TAG, "onLoggingImpression");
		}

		@Override
        public void onAdLoaded(Ad ad) {
            // Rewarded video ad loaded
            Logger.debug(TAG, "onAdLoaded");

            // A stale listener from an earlier load is ignored, so it cannot end the wait for the
            // current one.
            if (session != FBClips.this.session) {
                Logger.warning(TAG, "onAdLoaded(): listener sessions differ, returning");
                return;
            }

            lock.lock();

            try {
                cond.signal();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.debug(TAG, "onError = %s : %s", error.getErrorMessage(), error.getErrorCode());

            if (session != FBClips.this.session)
            {
                Logger.warning(TAG, "onError(): listener sessions differ, returning");

                return;
            }

            lock.lock();

            try {
                cond.signal();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
			// Rewarded Video View Closed
			Logger.debug(TAG, "onRewardedVideoClosed");
			// getAndSet both reads and clears the flag, readying it for the next video.
			if (mIsRewardIssued.getAndSet(false)) {
			    Logger.debug(TAG, "reward was already issued, doing nothing");
            } else {
			    Logger.debug(TAG, "reward will not be issued, informing Unity that the ad has closed");
                // Reports the close with a reward of 0.
                videoCompleted(0);
            }
            // Preloading happens after every close, whether or not the video was completed.
            preloadVideo();
        }

        @Override
        public void onRewardedVideoCompleted() {
			// Rewarded Video View Complete - the user should be rewarded!
			Logger.debug(TAG, "onRewardedVideoCompleted");
            mIsRewardIssued.set(true);
            // Reports the configured amount through getAmount.
            videoCompleted();
        }
    }
}
