/*
 * Wraps an AppLovin incentivized interstitial as a full-page rewarded ad adapter, configured by
 * the sdkKey and zoneId in GridParams. fetch creates the clip and preloads it with this object as
 * load listener, and the load callbacks report success or NO_FILL to the base class. show resets
 * the reward flags, reports a show failure if there is no clip or it is not ready, and otherwise
 * displays it with this object as reward, playback and display listener. When the ad is hidden,
 * the close is reported as rewarded only if both the reward-verified and playback-ended callbacks
 * fired since the last show.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class ApplovinRewardedAdapter
		extends FullpageAdapter<ApplovinRewardedAdapter.GridParams>
		implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener{

	private static final String TAG = Logger.createTag(ApplovinRewardedAdapter.class);

	/**
	 * Null until fetch runs; show checks for this before using it.
	 */
	private AppLovinIncentivizedInterstitial mAppLovinClip;
	/**
	 * Set by userRewardVerified; adHidden also needs isUserRewardVerified before it reports a
	 * reward.
	 */
	private boolean gotReward;
	/**
	 * Set by videoPlaybackEnded; cleared by show and adHidden.
	 */
	private boolean isUserRewardVerified;


	public ApplovinRewardedAdapter(Context context, String placementId, O7AdType adType) {
		super(context, placementId, adType);
	}

	public String getSdkKey() {
		return getGridParams().sdkKey;
	}

	public String getZoneId() {
		return getGridParams().zoneId;
	}

	@Override
	protected ApplovinRewardedAdapter.GridParams newGridParams() {
		return new ApplovinRewardedAdapter.GridParams();
	}

	@Override
	public void fetch(final Activity activity) {
		Logger.debug(TAG, "fetch()");

		// A null, empty or whitespace-only zone id such as "  " falls through to the default-zone
		// create call.
		if(getZoneId() != null && ! getZoneId().trim().isEmpty()) {
			// The placement id passed here is the SDK key, because getPlacementId is overridden
			// below.
			mAppLovinClip = AppLovinIncentivizedInterstitial.create(getZoneId(), ApplovinManager.getInstance(this, getPlacementId()));
		} else {
			mAppLovinClip = AppLovinIncentivizedInterstitial.create(ApplovinManager.getInstance(this, getPlacementId()));
		}

		// preload this ad to have it ready
		mAppLovinClip.preload(this);
	}

	@Override
	public void show(final Activity activity) {
		Logger.debug(TAG, "show()");

		if (mAppLovinClip == null) {
			Logger.error("showAd: mAppLovinClip object is null. Meaning we do not have an ad");
			super.onAdShowFail();
			return;
		}

		// Reset before the readiness check so flags left from an earlier show cannot grant a
		// reward for this one.
		isUserRewardVerified = false;
		gotReward = false;

		if (!mAppLovinClip.isAdReadyToDisplay()) {
			super.onAdShowFail();
			return;
		}

		mAppLovinClip.show(
				activity,
				this,
				this,
				this
		);
	}

	/**
	 * Returns sdkKey, not zoneId, so anything keyed by placement id, including the manager lookup
	 * in fetch, uses the SDK key.
	 */
	@Override
	public String getPlacementId() {
		return getGridParams().sdkKey;
	}

	//---------------------------------------------------------------------
	//	AppLovinAdRewardListener Methods:
	//---------------------------------------------------------------------

	@Override
	public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
		Logger.debug(TAG, "userRewardVerified()");

		gotReward = true;
	}

	@Override
	public void userOverQuota(AppLovinAd appLovinAd, Map map) {
		Logger.debug(TAG, "userOverQuota()");
	}

	@Override
	public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
		Logger.debug(TAG, "userRewardRejected()");
	}

	@Override
	public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
		Logger.debug(TAG, "validationRequestFailed()");
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
		Logger.debug(TAG, "userDeclinedToViewAd()");
	}

	//---------------------------------------------------------------------
	// AppLovinAdLoadListener Methods:
	//---------------------------------------------------------------------

	@Override
	public void adReceived(AppLovinAd adReceieved) {
		Logger.debug(TAG, "adReceived()");
		super.onAdLoadSuccess();
	}

	@Override
	public void failedToReceiveAd(int i) {
		Logger.debug(TAG, "failedToReceiveAd()");
		// The error code i is ignored; every load failure is reported as NO_FILL.
		super.onAdLoadFailed(O7LoadStatus.NO_FILL);
	}

	//---------------------------------------------------------------------
	//	AppLovinAdDisplayListener Methods:
	//---------------------------------------------------------------------

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		Logger.debug(TAG, "adDisplayed()");
		super.onAdShowSuccess();

	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		Logger.debug(TAG, "adHidden()");

		// Both flags are required: if userRewardVerified fired but videoPlaybackEnded did not, the
		// close is reported as unrewarded.
		if (gotReward && isUserRewardVerified) {
			super.onAdClosed(true);
		} else {
			super.onAdClosed(false);
		}

		// Cleared so a later hide without a new show cannot repeat the reward.
		gotReward = false;
		isUserRewardVerified = false;
	}

	//---------------------------------------------------------------------
	//	AppLovinAdVideoPlaybackListener Methods:
	//---------------------------------------------------------------------

	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
		Logger.debug(TAG, "videoPlaybackBegan()");
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
		Logger.debug(TAG, "videoPlaybackEnded()");
		// Set whenever playback ends, whatever percentViewed or fullyWatched say.
		isUserRewardVerified = true;
	}

	public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

		public String sdkKey;
		/**
		 * Defaults to empty, so fetch uses the default-zone create unless a zone is configured.
		 */
		public String zoneId = "";

		public GridParams() {
		}

		public GridParams(String sdkKey) {
			this.sdkKey = sdkKey;
		}

		public GridParams(String sdkKey, String zoneId) {
			this.sdkKey = sdkKey;
			this.zoneId = zoneId;
		}

		@Override
		protected String getParams() {
			// With sdkKey "k" and the default empty zoneId this yields "placement=k, zoneId="; the
			// zone part is left out only when zoneId is null.
			return "placement=" + sdkKey + (zoneId != null ? ", zoneId=" + zoneId : "");
		}
	}
}
