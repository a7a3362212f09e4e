/*
 * Bridges a Vungle interstitial placement to the FullpageAdapter lifecycle. The first fetch of
 * each instance starts the SDK through VungleManager with the app and placement ids. Every fetch
 * then applies GDPR settings and loads the placement. Two callback objects turn Vungle's load and
 * play events into base class events. In test mode, fixed test ids replace the configured ones.
 * show plays only when Vungle reports the placement as playable, and landscape screens get their
 * own ad config.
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

public class VungleNonRewardedAdapter extends FullpageAdapter<VungleNonRewardedAdapter.GridParams> {
    private static final String TAG = Logger.createTag(VungleNonRewardedAdapter.class);

    /**
     * Per instance, not static, so each adapter instance calls VungleManager init on its own first
     * fetch.
     */
    private boolean initialized = false;

    /**
     * Any load error is reported as NO_FILL, whatever the exception.
     */
    private LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Logger.debug(TAG, "[INTERSTITIAL] onAdLoad()");
            onAdLoadSuccess();
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            // The exception message is logged only when VungleManager accepts it. Otherwise a
            // fixed text is logged.
            Logger.debug(VungleManager.getInstance().isThrowableMessage(exception) ? " " + exception.getMessage(): "[INTERSTITIAL] onAdLoadError()");
            onAdLoadFailed(O7LoadStatus.NO_FILL);
        }
    };

    private PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Logger.debug(TAG, "[INTERSTITIAL] onAdEnd(), wasSuccessfulView");
            // An interstitial end is always reported without a reward, whatever wasSuccessfulView
            // says.
            onAdClosed(false);
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            Logger.debug(TAG, "[INTERSTITIAL] onAdStart(), wasSuccesfulShow");
            onAdShowSuccess(); //Interstitial successful show.
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            // Falls back to "no-reason" when VungleManager does not accept the exception message.
            String errorReason = VungleManager.getInstance().isThrowableMessage(exception) ? exception.getMessage() : "no-reason";
            Logger.debug(TAG, "[INTERSTITIAL] onError(), reason = %s", errorReason);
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

    public VungleNonRewardedAdapter(Context context, String name, O7AdType adType) {
        super(context, name, adType);
    }

    @Override
    public void fetch(Activity activity) {
        if(!initialized){
            VungleManager.getInstance().init(activity, getAppId(), getPlacementId());
            initialized = true;
        }
        // Runs before every load, so the current GDPR state applies to each request.
        VungleManager.setGDPR(this);
        Vungle.loadAd(getPlacementId(), loadAdCallback);
    }

    public String getAppId(){
        // Test mode returns a fixed app id instead of the configured one. getPlacementId does the
        // same for the placement.
        return isTestMode() ? "com.ixtenix.testapp" : getGridParams().appId;
    }

    @Override
    public String getPlacementId() {
        return isTestMode() ? "INTERST05112" : getGridParams().placement;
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
            // follows.
            onAdShowFail();
        }
    }
}
