/*
 * Wraps a Google Mobile Ads AdView as one banner source, and its variant (adType) picks the
 * display name, fingerprint and default unit ID. setup() must run first: it creates the lock and
 * condition, builds the view on the UI thread and blocks the caller until the view exists.
 * requestFreshAd() then posts a load to the UI thread and blocks for up to AD_REFRESH_TIMEOUT
 * until the AdListener callbacks signal the shared condition. The waiting thread and the callbacks
 * share lastAdReceived, lastAdDelivered and failReason, and a load counts as fresh only when
 * onAdLoaded has moved lastAdReceived past the last delivered value.
 */
package com.ixtenix.talkingfriends.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.AgeGenderCheckHelper;
import com.ixtenix.talkingfriends.exceptions.PelneFenNotPassedException;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AmAdProvider extends AdProviderBase<AmAdProvider.GridParams> {

    private static final String TAG = Logger.createTag(AmAdProvider.class, "AdmobAdProvider");

    /**
     * Variant codes held in adType, on which the constructor, getUnitId, getFingerPrint and
     * getName each switch. Any other value leaves the name as the base class set it and gives a
     * null unit ID unless a placement is set.
     */
    static final int ADTYPE_ORDINARY = 0;
    static final int ADTYPE_ADX = 1;
    static final int ADTYPE_ADX_2ND = 2;
    static final int ADTYPE_ADX_13PLUS = 3;

    private AdView adView;
    private int adType;
    /**
     * Volatile because onAdLoaded writes lastAdReceived on the UI thread while requestFreshAd
     * reads both fields on the calling thread. Both start at 0, so equal values mean there is no
     * unconsumed ad.
     */
    private volatile long lastAdDelivered;
    private volatile long lastAdReceived;
    /**
     * Created in setup(), so requestFreshAd() must not run before setup(). Both methods await on
     * this condition while UI-thread code signals it.
     */
    private ReentrantLock adReceivedLock;
    private Condition adReceivedCond;

    private static volatile String DEVICE_ID;

    /**
     * Whether the age-gate year of birth may be passed with ad requests.
     */
    private boolean canPassAge;
    /**
     * Whether the age-gate gender may be passed with ad requests.
     */
    private boolean canPassGender;

    /**
     * Only ADTYPE_ADX_13PLUS sets is13plus, which later makes setup() and requestFreshAd() depend
     * on BaseAdManager.canUseOver13AdPositions().
     */
    public AmAdProvider(AdManager adManager, int ad, int adType) {
        super(adManager, ad);
        this.adType = adType;

        switch (adType) {
            case ADTYPE_ADX:
                this.name = "adx";
                break;
            case ADTYPE_ADX_13PLUS:
                this.name = "adx-13plus";
                this.is13plus = true;
                break;
            case ADTYPE_ADX_2ND:
                this.name = "adx-2nd";
                break;
            case ADTYPE_ORDINARY:
                this.name = "adMob";
                break;
        }
    }

    /**
     * A non-null placement from the grid params overrides the per-variant ID from AdParams.AdMob.
     * An empty placement string is returned as is, and setup() then rejects it as missing.
     */
    private String getUnitId() {
        if (getGridParams().placement != null) {
            return getGridParams().placement;
        }

        String unitId = null;
        switch (adType) {
            case ADTYPE_ADX:
                unitId = AdParams.AdMob.adXBannerID;
                break;
            case ADTYPE_ADX_13PLUS:
                unitId = AdParams.AdMob.adXBannerId13Plus;
                break;
            case ADTYPE_ADX_2ND:
                unitId = AdParams.AdMob.adX_2nd_BannerID;
                break;
            case ADTYPE_ORDINARY:
                unitId = AdParams.AdMob.licenceKey;
                break;
        }
        return unitId;
    }

    @Override
    protected View getAdView() {
        return adView;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    /**
     * Only the second and 13+ ADX variants have fixed fingerprints; ordinary and plain ADX fall
     * back to the base value.
     */
    @Override
    public int getFingerPrint() {
        switch (adType) {
            case ADTYPE_ADX_2ND:
                return 0x024; // 36
            case ADTYPE_ADX_13PLUS:
                return 0x02C; // 44
        }
        return super.getFingerPrint();
    }

    /**
     * Appends a variant suffix to the base name: for example, ADTYPE_ADX_2ND gives the base name
     * plus "-adx-2nd", while ADTYPE_ORDINARY adds nothing.
     */
    @Override
    public String getName() {
        String suffix = "";
        switch (adType) {
            case ADTYPE_ADX:
                suffix = "-adx";
                break;
            case ADTYPE_ADX_2ND:
                suffix = "-adx-2nd";
                break;
            case ADTYPE_ADX_13PLUS:
                suffix = "-adx-13plus";
                break;
        }
        return super.getName() + suffix;
    }

    @Override
    public boolean requestFreshAd() {
        // An ad that arrived since the last delivery is handed out without a new request. Copying
        // the timestamp marks it consumed, so the next call starts a load.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        if (is13plus && !BaseAdManager.canUseOver13AdPositions()) {
            Logger.warning(TAG, "not fetching new %s 13+ banner ad as we are not allowed to use 13+ banners", TAG);
            return false;
        }

        // Taken before posting the load, so that listener callbacks, which also lock, cannot
        // signal before await() starts. await() releases the lock while it waits.
        adReceivedLock.lock();
        try {
            Bundle bundle = new Bundle();
            if (adManager.useCMAds()) {
                bundle.putInt("tag_for_child_directed_treatment", 1 /* true */);
            }
            AdMobExtras admobExtras = new AdMobExtras(bundle);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtras(admobExtras);

            isTestMode();

            // canPassAge and canPassGender are only set to true in setup() for 13+ providers, so
            // other variants never send a birthday or gender.
            if (canPassAge) {
                int year = PelneFenInfo.getPelneFenYearOfBirth(adManager.getActivity());
                // Only a positive year of birth is sent; zero or a negative value sends no
                // birthday.
                if (year > 0) {
                    // setBirthday takes a full date, so a fixed month and day are used with the year.
                    adRequestBuilder.setBirthday(new GregorianCalendar(year, 1, 1).getTime());
                }
            }
            if (canPassGender) {
                // Codes 0, 1 and 2 map to unknown, male and female; any other value leaves the
                // gender unset.
                int gender = PelneFenInfo.getPelneFenUserGender(adManager.getActivity()).getValue();
                if (gender == 0) {
                    adRequestBuilder.setGender(AdRequest.GENDER_UNKNOWN);
                }
                if (gender == 1) {
                    adRequestBuilder.setGender(AdRequest.GENDER_MALE);
                }
                if (gender == 2) {
                    adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
                }
            }
            final AdRequest adRequest = adRequestBuilder.build();
            adManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        adView.loadAd(adRequest);
                    } catch (NoClassDefFoundError e) {
                        adReceivedLock.lock();
                        try {
                            failReason = "fail-other";
                            adReceivedCond.signal();
                        } finally {
                            adReceivedLock.unlock();
                        }
                    }
                }
            });

            // False means a timeout. A signal from onAdFailedToLoad or the error path leaves the
            // timestamps equal, so the next check returns false, with failReason already set by
            // whoever signalled.
            boolean adReceived = adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
            if (!adReceived) {
                failReason = "fail-timeout";
                return false;
            }
            if (lastAdDelivered == lastAdReceived) {
                return false;
            }
            // onAdLoaded moved lastAdReceived, so this recursive call takes the first branch,
            // marks the ad delivered and returns true; the lock is reentrant, so the same thread
            // can take it again. Example: both fields are 0, onAdLoaded sets received to T, and
            // the recursion sets delivered to T and returns true.
            return requestFreshAd();

        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and reports the request as failed.
            Thread.currentThread().interrupt();
            failReason = "fail-other";
        } finally {
            adReceivedLock.unlock();
        }
        return false;
    }

    @Override
    public void setup() {
        // After the first call the view exists, so later calls only run the base setup.
        if (adView != null) {
            super.setup();
            return;
        }

        final String unitId = getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            throw new MissingAdProviderIdException(this);
        }

        if (is13plus && !BaseAdManager.canUseOver13AdPositions()) {
            throw new PelneFenNotPassedException(this);
        }

        // Age and gender permissions are read only for 13+ providers that may use those positions;
        // the check above has already thrown otherwise.
        if (is13plus && BaseAdManager.canUseOver13AdPositions()) {
            this.canPassAge = AgeGenderCheckHelper.canPassAge(AdManager.getAdManagerCallback().getActivity());
            this.canPassGender = AgeGenderCheckHelper.canPassGender(AdManager.getAdManagerCallback().getActivity());
        }

        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();

        // Holding the lock before posting means the runnable's final signal waits until await()
        // has released the lock, so that signal cannot be lost.
        adReceivedLock.lock();
        try {
            adManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adView = new AdView(adManager.getActivity());

                    // A width of 728 selects a leaderboard; any other width, such as 320, gets the
                    // standard banner.
                    adView.setAdSize(width == 728 ? AdSize.LEADERBOARD : AdSize.BANNER);
                    adView.setAdUnitId(unitId);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // don't use
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                            // A no-fill error is told apart from other failures, and failReason is
                            // set before signalling so the waiting requestFreshAd() sees it.
                            failReason = (error == AdRequest.ERROR_CODE_NO_FILL) ? "fail-nofill" : "fail-other";
                            adReceivedLock.lock();
                            try {
                                adReceivedCond.signal();
                            } finally {
                                adReceivedLock.unlock();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            adReceivedLock.lock();
                            try {
                                // The new timestamp makes lastAdReceived differ from
                                // lastAdDelivered, which requestFreshAd() reads as a fresh ad.
                                lastAdReceived = System.currentTimeMillis();
                                adReceivedCond.signal();
                            } finally {
                                adReceivedLock.unlock();
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            // Opening the ad is counted as a click.
                            adClicked();
                        }
                    });
                    setupLayout(adView);

                    // Wakes setup(), which stays blocked until the view is built and laid out.
                    adReceivedLock.lock();
                    try {
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            });
            adReceivedCond.await();
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
            // An interrupted wait must not return before the view exists, so this keeps waiting
            // without interruption until adView is set.
            while (adView == null) {
                adReceivedCond.awaitUninterruptibly();
            }
        } finally {
            adReceivedLock.unlock();
        }
    }

    /**
     * Placement defaults to null, so getUnitId uses the variant's AdParams ID; getParams then
     * reports "placement=null".
     */
    public static class GridParams extends BaseAdManager.GridParams implements NonObfuscatable {
        public String placement;

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }
}
