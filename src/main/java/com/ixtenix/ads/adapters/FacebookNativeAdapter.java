/*
 * Loads and renders one native ad through the Audience Network SDK and reports its lifecycle to
 * the NativeAdapter base class. setup initializes the SDK if it is not yet initialized. fetch
 * destroys any previous NativeAd and starts a new load, whose result arrives through the
 * NativeAdListener callbacks. showNativeAd then fills caller-supplied views, looked up by fixed
 * keys, and registers them for click tracking. The nativeAd field is the state shared by fetch,
 * the load callbacks and showNativeAd. In test mode a fixed test placement replaces the configured
 * one, and a stored device hash is registered as a test device.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookNativeAdapter extends NativeAdapter<FacebookNativeAdapter.GridParams>
        implements NativeAdListener, AudienceNetworkAds.InitListener {

    /**
     * Preferences file read by getTestID. The other Facebook adapters read the same file name and
     * key as string literals.
     */
    private static final String PREFS_NAME = "FBAdPrefs";

    private static final String TAG = Logger.createTag(FacebookNativeAdapter.class);
    private static final String DEVICE_ID_HASH_PREFS_KEY = "deviceIdHash";

    /**
     * Null until the first fetch that has a placement id. It is replaced on each such fetch and
     * read by onAdLoaded and showNativeAd.
     */
    private NativeAd nativeAd;

    public FacebookNativeAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    /**
     * Returns null when no hash has been stored under the key, in which case no test device is
     * registered.
     */
    public static String getTestID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(DEVICE_ID_HASH_PREFS_KEY, null);
    }

    @Override
    public void fetch(Activity activity) {
        // getPlacementId runs its test-mode side effects here, so the test device is registered
        // before the load starts. Test mode always yields a non-null id, so this failure branch is
        // reached only outside test mode with no configured placement.
        if (getPlacementId() == null) {
            Logger.error(TAG, "Missing id for Bee7 Gamewall Facebook ads");
            super.onAdLoadFailed(O7LoadStatus.OTHER);
        } else {
            // The previous ad is destroyed before the field is overwritten, so only one NativeAd
            // is held at a time.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            // The application context is used rather than the Activity, so the ad keeps no
            // reference to the activity.
            nativeAd = new NativeAd(activity.getApplicationContext(), getPlacementId());
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }

    @Override
    public String getPlacementId() {
        // Because fetch calls this method, every test-mode fetch re-reads the stored hash and adds
        // it as a test device before the fixed test placement is returned.
        if (super.isTestMode()) {
            Logger.debug(TAG, "getPlacementId test");
            String id = getTestID(getApplicationContext());
            Logger.debug(TAG, "id = %s", id);
            if (id != null) {
                Logger.debug(TAG, "addTestDeviceID");
                AdSettings.addTestDevice(id);
            }
            return "FACEBOOK_TEST_PLACEMENT_ID";
        } else {
            return getGridParams().placement;
        }
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void closeNativeAd() {
        // nothing to do here
    }

    @Override
    public void onAdClicked(Ad ad) {
        super.onAdClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // unregisterView detaches views registered for an earlier ad so showNativeAd can register
        // new ones. If the field is null when the load finishes, a generic failure is reported
        // instead of success.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            super.onAdLoadSuccess();
        } else {
            super.onAdLoadFailed(O7LoadStatus.OTHER);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Logger.debug(TAG, "onAdError: %s", error.getErrorMessage());
        // Every SDK error is reported as no fill, whatever its code.
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Logger.debug(TAG, "onInitialized");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // For this adapter, a successful show means the SDK has logged an impression. showNativeAd
        // itself reports nothing when it succeeds.
        super.onAdShowSuccess();
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Logger.debug(TAG, "Native ad finished downloading all assets");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // When the SDK is already initialized, for example by another adapter's setup, this
        // adapter's init listener is never attached.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            if (isDebugMode()) {
                AdSettings.turnOnSDKDebugger(activity);
            }
            AudienceNetworkAds
                    .buildInitSettings(activity)
                    .withInitListener(this)
                    .initialize();
        }
    }

    @Override
    public void show(Activity activity) {
        // we'll not use it here
    }

    @Override
    public boolean showNativeAd(final Activity activity, Map<String, View> nativeAdView) {
        // With no ad loaded, the show fails at once, false is returned, and no view is touched.
        if (nativeAd == null) {
            onAdShowFail();
            return false;
        }

        // Views the SDK treats as clickable: the icon if supplied, the call-to-action button only
        // when it has text, and always the media view.
        List<View> clickableViews = new ArrayList<>();

        // Only the icon may be absent. Every other key is used without a check, so the caller must
        // supply each of those views.
        ImageView iconImage = (ImageView) nativeAdView.get("NativeAdsIconView");
        TextView titleLabel = (TextView) nativeAdView.get("NativeAdsTitleLabel");
        TextView descriptionLabel = (TextView) nativeAdView.get("NativeAdsDescriptionLabel");
        Button ctaBtn = (Button) nativeAdView.get("NativeAdsCtaButton");
        LinearLayout mediaViewLayout = (LinearLayout) nativeAdView.get("NativeAdsMediaView");
        LinearLayout adChoicesLayout = (LinearLayout) nativeAdView.get("NativeAdsAdChoicesView");
        View nativeAdContainerView = nativeAdView.get("NativeAdsContainerView");

        if (iconImage != null) {
            clickableViews.add(iconImage);
        }

        // The AdChoices view replaces whatever the layout held, so repeated shows do not stack
        // icons.
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesLayout.removeAllViews();
        adChoicesLayout.addView(adChoicesView);

        // When the advertiser name is empty, the title keeps whatever text it already had.
        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            titleLabel.setText(nativeAd.getAdvertiserName());
        }

        if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
            descriptionLabel.setText(nativeAd.getAdBodyText());
        } else {
            descriptionLabel.setVisibility(View.GONE);
        }

        // An empty call-to-action leaves the button's text unchanged and keeps the button out of
        // the clickable list.
        if (!TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            ctaBtn.setText(nativeAd.getAdCallToAction());
            clickableViews.add(ctaBtn);
        }

        // A new MediaView is created on each show. It is passed to registration and then placed in
        // the media layout, which is cleared first.
        MediaView mediaView = new MediaView(activity.getApplicationContext());
        clickableViews.add(mediaView);

        // Registers the container, media view and icon so the SDK tracks interaction on the
        // clickable views. onAdClicked and onLoggingImpression are driven from this registration.
        nativeAd.registerViewForInteraction(nativeAdContainerView, mediaView, iconImage, clickableViews);

        mediaViewLayout.removeAllViews();
        mediaViewLayout.addView(mediaView);

        return true;
    }

    /**
     * Configuration for this adapter. getParams renders it as "placement=" plus the value, so a
     * null placement prints as placement=null.
     */
    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {

        public String placement;

        public GridParams() {
        }

        public GridParams(String placement) {
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

}
