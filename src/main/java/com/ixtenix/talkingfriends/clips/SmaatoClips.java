/*
 * Serves Smaato rewarded video clips in one of three variants picked from SmaatoManager. setup
 * checks the ids and over-13 permission on every call, but only on its first call creates and
 * configures the RewardedVideo on the UI thread while the caller waits on cond. loadClip starts an
 * asynchronous load on the UI thread and waits up to timeout for onReadyToShow or onFailedToLoadAd
 * to signal. showClip waits until the UI thread has shown the video. All of these handshakes share
 * lock and cond. The reward amount recorded by onRewardedVideoCompleted is reported and reset by
 * onWillClose, or by onResume if the close callback did not arrive.
 */
package com.ixtenix.talkingfriends.clips;

import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.AgeGenderCheckHelper;
import com.ixtenix.talkingfriends.SmaatoManager;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.exceptions.PelneFenNotPassedException;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;
import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SmaatoClips extends ClipProvider<SmaatoClips.GridParams> implements
		RewardedVideoListener {

	private final static String TAG = Logger.createTag(SmaatoClips.class);

	private final SmaatoType mType;

	/**
	 * Counts setup calls; only the first creates the SDK object.
	 */
	private int nSetup;

	/**
	 * Set by the SDK callbacks and read on the UI thread when showing; showClip returns it.
	 */
	private boolean isReady;
	private final Lock lock = new ReentrantLock();
	private final Condition cond = lock.newCondition();
	/**
	 * Guarded by lock. It is true from the start of a load until a load callback arrives, and it
	 * blocks overlapping loads.
	 */
	private boolean loading;

	private RewardedVideo mRewardedVideo;

	/**
	 * Reward waiting to be reported; zero means none is pending.
	 */
	private int mRewardAmount;
	private boolean videoHasStarted;

	/**
	 * Computed in setup and read later by the UI-thread runnable that configures the video.
	 */
	boolean canPassAge = false;
	boolean canPassGender = false;
	

	public SmaatoClips(SmaatoManager manager) {
		switch (manager) {
		case SMAATO:
			mType = SmaatoType.UNDER_13;
			break;
		case SMAATO_13PLUS:
			mType = SmaatoType.OVER_13;
			break;
		case SMAATO_2ND:
			mType = SmaatoType.SMAATO_2ND;
			break;
		default:
			throw new IllegalStateException("SmaatoClips type not provided!");
		}
	}

	/**
	 * Each constant pairs the provider id with a second call-provider id and default publisher and
	 * adspace ids.
	 */
	private static enum SmaatoType {
		UNDER_13("SmaatoClips", "smaato-clips", AdParams.Smaato.publisherID,
				AdParams.Smaato.clipAdspaceID), OVER_13("SmaatoClips-13plus", "smaato-clips-13plus",
				AdParams.Smaato.publisherID, AdParams.Smaato.clipAdspaceID13plus), SMAATO_2ND(
				"SmaatoClips-2nd", "smaato-clips-2nd", AdParams.Smaato.publisherID,
				AdParams.Smaato.clipAdspaceID_2nd);

		private final String providerId;
		private final String o7CallProviderId;
		private final Integer publisherID;
		private final Integer adspaceID;

		private SmaatoType(String providerId, String o7CallProviderId, Integer publisherID,
				Integer adspaceID) {
			this.providerId = providerId;
			this.o7CallProviderId = o7CallProviderId;
			this.publisherID = publisherID;
			this.adspaceID = adspaceID;
		}
	};

	public static class GridParams extends BaseAdManager.GridParams implements NonObfuscatable {
		public Integer publisherId;
		public Integer placement;

		@Override
		protected String getParams() {
			return String.format("publisherId=%s, placement=%s", publisherId, placement);
		}
	}

	@Override
	protected GridParams newGridParams() {
		return new GridParams();
	}

	@Override
	public String getIAPUID() {
		// The IAP uid is the same string as the provider id.
		return getProviderID();
	}

	@Override
	public String getProviderID() {
		return mType.providerId;
	}

	@Override
	public String getO7CallProviderID() {
		return mType.o7CallProviderId;
	}

	@Override
	public void setup() {

		Logger.debug(TAG, "setup");

		if (getPublisherId(false) == null) {
			throw new MissingAdProviderIdException("Missing publisherId for " + getProviderID());
		}

		if (getAdspaceId(false) == null) {
			throw new MissingAdProviderIdException("Missing adspaceId for " + getProviderID());
		}
		
		if (mType == SmaatoType.OVER_13 && !canUseOver13AdPositions()) {
			throw new PelneFenNotPassedException(this);
		}
		
		// Age and gender are only allowed for OVER_13 with over-13 permission; other variants keep
		// both flags false.
		if (mType == SmaatoType.OVER_13 && canUseOver13AdPositions()) {
			canPassAge = AgeGenderCheckHelper.canPassAge(AdManager.getAdManagerCallback().getActivity());
			canPassGender = AgeGenderCheckHelper.canPassGender(AdManager.getAdManagerCallback().getActivity());
		}


		// The post-increment means the first call sees 0 and goes on; later calls return here
		// after the checks above have run again.
		if (nSetup++ > 0) {
			return;
		}

		super.setup();

		mRewardAmount = 0;

		// The lock is taken before posting, so the runnable cannot signal until this thread is in
		// await, which releases the lock. Without this, the signal could be lost and await would
		// block forever.
		lock.lock();
		try {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {

					mRewardedVideo = new RewardedVideo(getActivity());
					AdSettings adSettings = mRewardedVideo.getAdSettings();
					adSettings.setPublisherId(getPublisherId(isInTestMode()));
					mRewardedVideo.getAdSettings().setAdspaceId(getAdspaceId(isInTestMode()));
					mRewardedVideo.setAutoCloseDuration(5);
					mRewardedVideo.setRewardedVideoListener(SmaatoClips.this);
					// COPPA is flagged for every variant except OVER_13.
					mRewardedVideo.getUserSettings().setCOPPA(mType != SmaatoType.OVER_13);

					if (canPassAge) {

						int year = PelneFenInfo.getPelneFenYearOfBirth(getAdManager().getActivity());
						// A year of zero or less means unknown, so no age is sent.
						if (year > 0) {
							Calendar calendar = Calendar.getInstance();
							int userAge = calendar.get(Calendar.YEAR) - year;
							mRewardedVideo.getUserSettings().setAge(userAge);
						}
					}

					if (canPassGender) {

						int userGender = PelneFenInfo.getPelneFenUserGender(getAdManager().getActivity())
								.getValue();

						if (userGender > 0) {
							// 1 maps to MALE and 2 to FEMALE; any other positive value leaves the
							// gender unset.
							if (userGender == 1) {
								mRewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.MALE);
							}
							if (userGender == 2) {
								mRewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
							}
						}
					}
					

					lock.lock();
					try {
						cond.signal();
					} finally {
						lock.unlock();
					}
				}
			});

			// Any exception, including an interrupt, is swallowed, and setup returns as if
			// configuration had finished.
			cond.await();
		} catch (Exception e) {
			// ignore
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Test mode returns the fixed clip test id; otherwise a non-null grid value wins over the
	 * variant default.
	 */
	private Integer getPublisherId(boolean testMode) {
		if (testMode) {
			return AdParams.Smaato.test_clipPublisherID;
		} else {
			return (getGridParams().publisherId == null ? mType.publisherID : getGridParams().publisherId);
		}

	}

	private Integer getAdspaceId(boolean testMode) {

		if (testMode) {
			return AdParams.Smaato.test_clipAdspaceID;
		} else {
			return (getGridParams().placement == null ? mType.adspaceID : getGridParams().placement);
		}

	}

	@Override
	public boolean loadClip() {

		// An already loaded clip returns at once, without taking the lock.
		if (hasClip) {
			return true;
		}

		Logger.debug(TAG, "loadClip");

		lock.lock();

		try {

			// A second caller returns false at once instead of waiting on the load already
			// running.
			if (loading) {
				Logger.debug(TAG, "loadClip: Still loading SmaatoClips, returning");
				return false;
			}

			loading = true;

			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					mRewardedVideo.asyncLoadNewBanner();
				}
			});

			// When signalled, hasClip tells the two callbacks apart: it is true after
			// onReadyToShow and false after onFailedToLoadAd. On timeout, loading stays true until
			// a callback clears it, so loads until then return false.
			if (cond.await(timeout, TimeUnit.MILLISECONDS)) {
				return hasClip;
			}

			// Timeout
		} catch (InterruptedException e) {
			// ignore
		} finally {
			lock.unlock();
		}

		return false;
	}

	@Override
	public boolean showClip() {

		Logger.debug(TAG, "showClip() haveClip: %s", hasClip);

		if (!hasClip) {
			return false;
		}

		// Cleared before showing, so the next loadClip fetches a new video.
		hasClip = false;

		lock.lock();

		try {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					// When the SDK is not ready, nothing is shown but the runnable still signals,
					// so the caller never waits forever.
					if (isReady) {
						getAdManager().checkIfInterstitialWillBeShown(getProviderID());
						mRewardedVideo.show();
					}
					lock.lock();
					try {
						cond.signal();
					} finally {
						lock.unlock();
					}
				}
			});

			cond.await();
		} catch (InterruptedException e) {
			// ignore
		} finally {
			lock.unlock();
		}

		// The caller learns whether a show was attempted. hasClip is already false either way.
		return isReady;
	}

	@Override
	public void onResume() {
		// Reports an interrupted or unreported view. For example, a started video with no
		// completion reports an amount of 0, then the state is reset so it is not reported twice.
		if (videoHasStarted || mRewardAmount > 0) {
			super.videoCompleted(mRewardAmount, false);
			videoHasStarted = false;
			mRewardAmount = 0;
		}
	}

	@Override
	public void onPause() {
	}

	///// Video callback ///

	@Override
	public void onReadyToShow() {

		isReady = true;

		Logger.debug(TAG, "onReadyToShow()");

		lock.lock();
		try {
			loading = false;
			// Setting hasClip before the signal lets the waiting loadClip return true.
			hasClip = true;
			cond.signal();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onFailedToLoadAd() {

		Logger.debug(TAG, "onFailedToLoadAd()");

		isReady = false;

		lock.lock();
		try {
			loading = false;
			// hasClip is left unchanged, so a waiting loadClip returns false.
			cond.signal();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onRewardedVideoStarted() {
		Logger.debug(TAG, "onRewardedVideoStarted()");
		videoHasStarted = true;

	}

	@Override
	public void onRewardedVideoCompleted() {
		Logger.debug(TAG, "onRewardedVideoCompleted()");
		// The amount is only stored here and is reported later, when the video closes or the app
		// resumes.
		mRewardAmount = getAmount();
		videoHasStarted = false;
	}

	@Override
	public void onFirstQuartileCompleted() {
		Logger.debug(TAG, "onFirstQuartileCompleted()");
	}

	@Override
	public void onSecondQuartileCompleted() {
		Logger.debug(TAG, "onSecondQuartileCompleted()");
	}

	@Override
	public void onThirdQuartileCompleted() {
		Logger.debug(TAG, "onThirdQuartileCompleted()");
	}

	@Override
	public void onWillOpenLandingPage() {
		Logger.debug(TAG, "onWillOpenLandingPage()");
	}

	@Override
	public void onWillShow() {
		Logger.debug(TAG, "onWillShow()");

	}

	@Override
	public void onWillClose() {
		Logger.debug(TAG, "onWillClose()");
		// Reporting and then resetting stops onResume from paying the same reward again. The next
		// clip is then preloaded.
		super.videoCompleted(mRewardAmount, false);
		mRewardAmount = 0;
		videoHasStarted = false;

		preloadVideo();
	}
}
