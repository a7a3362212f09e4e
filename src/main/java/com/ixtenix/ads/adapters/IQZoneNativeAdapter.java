/*
 * Loads a native ad through the IQzone SDK, renders it into views supplied by the caller, and
 * forwards SDK callbacks to NativeAdapter. fetch builds a new IQzoneNativeAd with user data and
 * GDPR flags from IQZoneManager, attaches it and starts a preload. showNativeAd adds two privacy
 * views to the container, binds all asset views by id and renders the preloaded ad. The
 * mIQZoneNativeAd field is shared by fetch, showNativeAd and closeNativeAd, so fetch must run
 * before closeNativeAd. Show success can be reported both when rendering is requested and when a
 * video starts.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqzone.android.AdEventsListener;
import com.iqzone.android.nativeads.IQzoneNativeAd;
import com.iqzone.android.nativeads.InflatedIQzoneNativeViewBinderBuilder;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.Map;

public class IQZoneNativeAdapter extends NativeAdapter<IQZoneNativeAdapter.GridParams> implements AdEventsListener {

    private static final String TAG = Logger.createTag(IQZoneNativeAdapter.class);

    /**
     * Null until the first fetch, and replaced on every fetch.
     */
    private IQzoneNativeAd mIQZoneNativeAd;

    public IQZoneNativeAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    @Override
    public void adClicked() {
        Logger.debug(TAG, "adClicked()");
        super.onAdClicked();
    }

    @Override
    public void adDismissed() {
        Logger.debug(TAG, "adDismissed()");
    }

    @Override
    public void adFailedToLoad() {
        Logger.debug(TAG, "adFailedToLoad()");
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }

    @Override
    public void adImpression() {
        Logger.debug(TAG, "adImpression()");
    }

    @Override
    public void adLoaded() {
        Logger.debug(TAG, "adLoaded()");
        super.onAdLoadSuccess();
    }

    @Override
    public void closeNativeAd() {
        // Detaches the ad from the activity it was attached to in fetch.
        mIQZoneNativeAd.onDetached();
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "fetch()");

        mIQZoneNativeAd = new IQzoneNativeAd(activity,
                getPlacementId(),
                this,
                IQZoneManager.getUserData(this), null);
        // GDPR flags are applied after construction and before loading, so the preload request
        // carries them.
        mIQZoneNativeAd.setGDPRApplies(IQZoneManager.checkGDPRCountry(this), IQZoneManager.checkGDPRConsent(this));

        // The ad is attached to the activity and then preloaded. The loaded ad stays with the SDK
        // until renderVerifiedPreloadedAd in showNativeAd.
        mIQZoneNativeAd.onAttached(activity);
        mIQZoneNativeAd.loadVerifiedPreloadedAd();
    }

    @Override
    public String getPlacementId() {
        // Test mode swaps in a fixed test placement. Unlike the banner adapter, the switch lives
        // inside getPlacementId, so fetch picks it up directly.
        String placementId = isTestMode() ?
                "WFltc1NQaUEzN1hCRkw0Zk9RWmhlTWkwbUlmd1NFRGNGS296U29YRkw3QVdGTDlx" :
                getGridParams().placement;

        return placementId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        Logger.debug(TAG, "setup()");
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public boolean showNativeAd(final Activity activity, Map<String, View> nativeAdView) {
        Logger.debug(TAG, "showNativeAd()");

        // Each of the six keys is used without a null check, so the caller must supply every view,
        // and the views need ids for binding.
        ImageView iconImage = (ImageView) nativeAdView.get("NativeAdsIconView");
        TextView titleLabel = (TextView) nativeAdView.get("NativeAdsTitleLabel");
        TextView descriptionLabel = (TextView) nativeAdView.get("NativeAdsDescriptionLabel");
        Button ctaBtn = (Button) nativeAdView.get("NativeAdsCtaButton");

        LinearLayout mediaViewLayout = (LinearLayout) nativeAdView.get("NativeAdsMediaView");
        LinearLayout parentContainerLayout = (LinearLayout) nativeAdView.get("NativeAdsContainerView");

        // The privacy icon and label are created with generated ids and appended to the container,
        // so each call adds another pair.
        ImageView adChoicesMainImage = new ImageView(activity);
        adChoicesMainImage.setId(View.generateViewId());

        TextView adiewLabel = new TextView(activity);
        adiewLabel.setId(View.generateViewId());

        parentContainerLayout.addView(adChoicesMainImage);
        parentContainerLayout.addView(adiewLabel);

        // Binds the ad assets to the existing views by their ids
        InflatedIQzoneNativeViewBinderBuilder builder = new InflatedIQzoneNativeViewBinderBuilder(parentContainerLayout);
        // The media layout's id is bound as the main image. The two generated ids become the
        // privacy icon and its call to action.
        builder
                .callToActionId(ctaBtn.getId())
                .iconImageId(iconImage.getId())
                .textId(descriptionLabel.getId())
                .titleId(titleLabel.getId())
                .mainImageId(mediaViewLayout.getId())
                .privacyInformationIconImageId(adChoicesMainImage.getId())
                .privacyCallToActionId(adiewLabel.getId());

        // With no fetched ad nothing is rendered, yet the method still reports success and returns
        // true.
        if (mIQZoneNativeAd != null) {
            mIQZoneNativeAd.renderVerifiedPreloadedAd(builder.build());
        }

        // Reported as shown as soon as rendering was requested
        super.onAdShowSuccess();
        return true;
    }

    @Override
    public void videoCompleted(boolean b) {
        // The close flag is the inverse of the callback argument; for example,
        // videoCompleted(false) closes with true.
        super.onAdClosed(!b);
    }

    @Override
    public void videoStarted() {
        Logger.debug(TAG, "videoStarted()");
        // Together with showNativeAd, this can report show success twice for one video ad.
        super.onAdShowSuccess();
    }

    /**
     * Placement-only params, rendered by getParams as "placement=" plus the value.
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
