/*
 * Wraps a Smaato SDK interstitial as one interstitial ad source, in one of three variants picked
 * from the SmaatoManager given to the constructor. init checks that a publisher id and an adspace
 * id resolve, taking grid params first and then the variant's AdParams defaults, and that a
 * 13-plus variant may use over-13 positions. fetchAd builds a fresh SDK Interstitial, sets its
 * ids, COPPA flag and any allowed age and gender, then starts an asynchronous load. The SDK
 * answers through onReadyToShow or onFailedToLoadAd, which set isReady and report to the base
 * class. fetchAd must run before showAd, because showAd reads the SDK object that fetchAd creates.
 */
package com.ixtenix.talkingfriends.ad.interstitials;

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
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Calendar;

public class SmaatoInterstitial extends BaseInterstitial.BaseAd<SmaatoInterstitial.GridParams> implements
		BaseInterstitial.Ads, InterstitialAdListener {

	private final static String TAG = Logger.createTag(SmaatoInterstitial.class,
			"SmaatoInterstitial");

	private final SmaatoManager mManager;
	private final SmaatoType mType;
	private com.ixtenix.talkingfriends.ad.Interstitial mInterstitial;
	
	private Interstitial smaatoInterstitial;
	private boolean isReady;

	public SmaatoInterstitial(final com.ixtenix.talkingfriends.ad.Interstitial interstitial,
			SmaatoManager manager) {
		// Qualified super call: makes the given Interstitial the enclosing instance of the inner
		// BaseAd superclass.
		interstitial.super();
		mManager = manager;
		mInterstitial = interstitial;
		// Any SmaatoManager value other than these three throws, so mType is always set on a built
		// object.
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
			throw new IllegalStateException("SmaatoInterstitial type not provided!");
		}
	}

	/**
	 * Only OVER_13 uses the four-argument constructor with true; the other two default is13plus to
	 * false.
	 */
	private static enum SmaatoType {
		UNDER_13("SmaatoInterstitial", AdParams.Smaato.publisherID,
				AdParams.Smaato.interstitialAdspaceID), OVER_13("SmaatoInterstitial-13plus",
				AdParams.Smaato.publisherID, AdParams.Smaato.interstitialAdspaceID13plus, true), SMAATO_2ND(
				"SmaatoInterstitial-2nd", AdParams.Smaato.publisherID,
				AdParams.Smaato.interstitialAdspaceID_2nd);

		private final String providerId;
		private final Integer publisherID;
		private final Integer adspaceID;
		private final boolean is13plus;

		private SmaatoType(String providerId, Integer publisherID, Integer adspaceID) {
			this(providerId, publisherID, adspaceID, false);
		}

		private SmaatoType(String providerId, Integer publisherID, Integer adspaceID,
				boolean is13plus) {
			this.providerId = providerId;
			this.publisherID = publisherID;
			this.adspaceID = adspaceID;
			this.is13plus = is13plus;
		}
	}

	/**
	 * Optional per-grid overrides; a null field falls back to the variant's default in
	 * getPublisherId and getAdspaceId.
	 */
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
	public BaseInterstitial.Ads newInstance() {
		Logger.debug(TAG, "newInstance()");
		// The copy keeps this instance's grid overrides, so the new ad resolves the same ids.
		return new SmaatoInterstitial(mInterstitial, mManager).copyGridParams(this);
	}

	public String getProviderID() {
		return mType.providerId;
	}

	@Override
	public void init() {
		super.init();

		// Passing false checks the production ids even in test mode; test ids are only used when
		// fetching.
		Integer publisherId = getPublisherId(false);
		Logger.debug(TAG, "Init(): publisherId %s , %s", publisherId, getProviderID());
		if (publisherId == null) {
			throw new MissingAdProviderIdException("setup: missing publisherId for: "
					+ getProviderID());
		}

		Integer adspaceId = getAdspaceId(false);
		Logger.debug(TAG, "Init(): adspaceId %s", adspaceId);
		if (adspaceId == null) {
			throw new MissingAdProviderIdException("setup: missing adspaceId for: "
					+ getProviderID());
		}

		// A 13-plus variant without over-13 permission fails init here, after the id checks.
		if (mType.is13plus) {
			if (!mInterstitial.getAdManagerCallback().getAdManager().canUseOver13AdPositions()) {
				throw new PelneFenNotPassedException(this);
			}
		}

	}

	/**
	 * Test mode returns the fixed test id and ignores grid params; otherwise a non-null grid value
	 * wins, e.g. publisherId null gives mType.publisherID.
	 */
	private Integer getPublisherId(boolean testMode) {
		if (testMode) {
			return AdParams.Smaato.test_publisherID;
		} else {
			return (getGridParams().publisherId == null ? mType.publisherID : getGridParams().publisherId);
		}

	}

	private Integer getAdspaceId(boolean testMode) {

		if (testMode) {
			return AdParams.Smaato.test_adspaceID;
		} else {
			return (getGridParams().placement == null ? mType.adspaceID : getGridParams().placement);
		}

	}

	@Override
	public boolean haveAd() {
		Logger.debug(TAG, "haveAd()");

		if (mInterstitial == null) {
			return false;
		}

		// isReady is false until onReadyToShow, so this also keeps the check below from reading an
		// SDK object fetchAd has not made yet.
		if (!isReady) {
			return false;
		}

		if (!smaatoInterstitial.isInterstitialReady()) {
			return false;
		}

		return true;
	}

	@Override
	public void fetchAd() {

		Logger.debug(TAG, "fetchAd()");

		// Each fetch replaces the previous SDK object and its listener registration.
		smaatoInterstitial = new Interstitial(getActivity());
		smaatoInterstitial.setInterstitialAdListener(this);
		smaatoInterstitial.getAdSettings().setAdspaceId(getAdspaceId(isInTestMode()));
		smaatoInterstitial.getAdSettings().setPublisherId(getPublisherId(isInTestMode()));

		// COPPA is flagged for every variant except the 13-plus one.
		smaatoInterstitial.getUserSettings().setCOPPA(!mType.is13plus);

		boolean canPassAge = false;
		boolean canPassGender = false;

		// Age and gender are only considered for the 13-plus variant with over-13 permission;
		// otherwise both stay false and nothing is sent.
		if (mType.is13plus && mInterstitial.getAdManagerCallback().getAdManager().canUseOver13AdPositions()) {

			canPassAge = AgeGenderCheckHelper.canPassAge(AdManager.getAdManagerCallback().getActivity());
			canPassGender = AgeGenderCheckHelper.canPassGender(AdManager.getAdManagerCallback().getActivity());
		}

		if (canPassAge) {

			int year = PelneFenInfo.getPelneFenYearOfBirth(getAdManager().getActivity());
			// A year of zero or less is treated as unknown and no age is set. Age is the plain
			// difference of years, so a user whose birthday has not yet come this year is counted
			// one year older.
			if (year > 0) {
				Calendar calendar = Calendar.getInstance();
				int userAge = calendar.get(Calendar.YEAR) - year;
				smaatoInterstitial.getUserSettings().setAge(userAge);
			}
		}

		if (canPassGender) {
			
			int userGender = PelneFenInfo.getPelneFenUserGender(getAdManager().getActivity()).getValue();
			
			// 1 maps to MALE and 2 to FEMALE; any other value leaves the gender unset.
			if (userGender > 0) {
				if (userGender == 1) {
					smaatoInterstitial.getUserSettings().setUserGender(UserSettings.Gender.MALE);
				}
				else if (userGender == 2) {
					smaatoInterstitial.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
				}
			}
		}

		smaatoInterstitial.asyncLoadNewBanner();

	}

	@Override
	public boolean showAd() {
		Logger.debug(TAG, "showAd()");
		
		// Readiness is taken from the SDK alone here, not from isReady.
		if (!smaatoInterstitial.isInterstitialReady()) {
			return false;
		}

		// The manager is told before show() is called.
		getAdManager().checkIfInterstitialWillBeShown(getName());

		smaatoInterstitial.show();

		return true;
	}

	@Override
	public void onReadyToShow() {
		Logger.debug(TAG, "onReadyToShow()");

		// haveAd reads this flag.
		isReady = true;

		adLoaded();
	}

	@Override
	public void onFailedToLoadAd() {

		Logger.debug(TAG, "onFailedToLoadAd()");

		// Cleared so haveAd reports no ad after a failed load.
		isReady = false;

		adFailed(1);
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
	}
}
