/*
 * Bridges a Vungle rewarded placement to the FullpageAdapter lifecycle. The first fetch of each
 * instance starts the SDK through VungleManager, and every fetch applies GDPR settings and then
 * loads the placement. The play callback passes Vungle's successful-view flag through as the
 * reward flag of the close. Load errors become no fill and play errors become a show failure. In
 * test mode, fixed test ids replace the configured ones, and landscape screens get their own ad
 * config in show.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardedAdapter extends FullpageAdapter<VungleRewardedAdapter.GridParams> {
    private static final String TAG = Logger.createTag(VungleRewardedAdapter.class);

    /**
     * Per instance, so each rewarded adapter instance starts VungleManager on its own first fetch.
     */
    private boolean initialized = false;

    /**
     * Every load error is reported as NO_FILL, whatever the exception.
     */
    private LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Logger.debug(TAG, "[REWARDED] onAdLoad()");
            onAdLoadSuccess();
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            // The exception message is logged only when VungleManager accepts it, otherwise a
            // fixed text.
            Logger.debug(VungleManager.getInstance().isThrowableMessage(exception) ? " " + exception.getMessage() : "[REWARDED] onAdLoadError()");
            onAdLoadFailed(O7LoadStatus.NO_FILL);
        }
    };

    private PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Logger.debug(TAG, "[REWARDED] onAdEnd(), wasSuccessfulView = %s", wasSuccessfulView);
            // The reward depends only on wasSuccessfulView. For example, a view that Vungle
            // reports as unsuccessful closes with no reward.
            onAdClosed(wasSuccessfulView);
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            Logger.debug(TAG, "[INTERSTITIAL] onAdStart(), wasSuccesfulShow");
            onAdShowSuccess();
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            // Falls back to "no-reason" when the exception message is not accepted.
            String errorReason = VungleManager.getInstance().isThrowableMessage(exception) ? exception.getMessage() : "no-reason";
            Logger.debug(TAG, "[REWARDED] onError(), reason = %s", errorReason);
            onAdShowFail();
        }
    };

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;
        public String placement;

        public GridParams() {}
        public GridParams(String appId, String placement) {
            this.appId = appId;
            this.placement = placement;
        }

        @Override
        protected String getParams() {
            return "placement=" + placement + ", appId=" + appId;
        }
    }

    public VungleRewardedAdapter(Context context, String name, O7AdType adType) {
        super(context, name, adType);
    }

    @Override
    public void fetch(Activity activity) {
        if(!initialized){
            VungleManager.getInstance().init(activity, getAppId(), getPlacementId());
            initialized = true;
        }
        // Runs before every load, so each request carries the current GDPR state.
        VungleManager.setGDPR(this);
        Vungle.loadAd(getPlacementId(), loadAdCallback);
    }

    public String getAppId() {
        return isTestMode() ? "com.ixtenix.testapp" : getGridParams().appId;
    }

    @Override
    public String getPlacementId() {
        // Test mode returns a fixed placement id instead of the configured placement.
        return isTestMode() ? "REWARDE35675" : getGridParams().placement;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "[%s]show()", getAdType());
        if (Vungle.canPlayAd(getPlacementId())) {
            // Stays null in portrait, so only landscape passes a custom config to playAd.
            AdConfig adConfig = null;

            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                /**
                 * In landscape, set a fixed ad orientation and play the ad
                 * in immersive full screen.
                 */
                adConfig = new AdConfig();
                adConfig.setAdOrientation(1);
                adConfig.setImmersiveMode(true);
            }
            Vungle.playAd(getPlacementId(), adConfig, playAdCallback);
        } else {
            // If the placement cannot be played, the show fails at once and no play callback
            // arrives.
            onAdShowFail();
        }
    }
}
