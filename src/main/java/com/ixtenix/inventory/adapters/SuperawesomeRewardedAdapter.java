/*
 * Wraps SuperAwesome rewarded video as a FullpageAdapter. fetch initialises the shared
 * SuperawesomeManager, then configures and loads through static SAVideoAd calls keyed by the
 * placement id. onEvent maps SDK events to the base adapter's callbacks. A finished video
 * (adEnded) closes with the reward, and a plain adClosed closes without it. The closeReported
 * flag, cleared by show, lets only the first of the two close events reach the base class for each
 * playback.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAVideoAd;

public class SuperawesomeRewardedAdapter
        extends FullpageAdapter<SuperawesomeRewardedAdapter.GridParams>
        implements SAInterface {

    private static final String TAG = Logger.createTag(SuperawesomeRewardedAdapter.class);
    SAVideoAd saVideoAd;
    /**
     * Cleared by show just before playback and set by whichever of adEnded or adClosed arrives
     * first.
     */
    private boolean closeReported;


    public SuperawesomeRewardedAdapter(Context context, String adnwName, O7AdType adType) {
        super(context, adnwName, adType);
    }


    @Override
    protected SuperawesomeRewardedAdapter.GridParams newGridParams() {
        return new SuperawesomeRewardedAdapter.GridParams();
    }


    @Override
    public void fetch(Activity activity) {
        SuperawesomeManager.getInstance().init(activity);

        saVideoAd = new SAVideoAd();

        if (isTestMode()) {
            // Test mode and the listener are set on the SDK class before the load so that the load
            // uses them.
            SAVideoAd.enableTestMode();
        }

        SAVideoAd.setListener(this);
        SAVideoAd.load(getId(), activity);
    }


    public int getId() {
        if (isTestMode()) {
            // Test mode uses a fixed test placement; otherwise the grid id is used, which stays
            // Integer.MIN_VALUE when the grid sets none.
            return 30479;
        } else {
            return getGridParams().id;
        }
    }


    @Override
    public String getPlacementId() {
        return "" + getId();
    }


    @Override
    public void onEvent(int i, SAEvent saEvent) {
        switch (saEvent) {
            case adLoaded:
                Logger.debug(TAG, "adLoaded");
                onAdLoadSuccess();
                break;
            case adEmpty:
                Logger.debug(TAG, "adEmpty");
                // An empty response counts as no fill, while any other load failure becomes OTHER.
                onAdLoadFailed(O7LoadStatus.NO_FILL);
                break;
            case adFailedToLoad:
                Logger.debug(TAG, "adFailedToLoad");
                super.onAdLoadFailed(O7LoadStatus.OTHER);
                break;
            case adShown:
                Logger.debug(TAG, "adShown()");
                onAdShowSuccess();
                break;
            case adFailedToShow:
                Logger.debug(TAG, "adFailedToShow");
                onAdShowFail();
                break;
            case adClicked:
                Logger.debug(TAG, "adClicked");
                onAdClicked();
                break;
            case adEnded:
                Logger.debug(TAG, "adEnded");
                // Marking the close here keeps a later adClosed from reporting a second,
                // rewardless close; for example, adEnded followed by adClosed gives one
                // onAdClosed(true).
                closeReported = true;
                onAdClosed(true);
                break;
            // A video closed before adEnded is reported here without the reward.
            case adClosed:
                Logger.debug(TAG, "adClosed");
                // If adEnded already reported the close, this event is ignored.
                if (!closeReported) {
                    closeReported = true;
                    onAdClosed(false);
                }
                break;
        }
    }


    @Override
    public void show(Activity activity) {
        // When no ad is available for the id, a show failure is reported.
        if (SAVideoAd.hasAdAvailable(getId())) {
            // The flag is reset only when playback actually starts, so a failed show leaves it
            // unchanged.
            closeReported = false;
            SAVideoAd.play(getId(), activity);
        } else {
            onAdShowFail();
        }
    }


    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {


        /**
         * Integer.MIN_VALUE is the value left when the grid supplies no id.
         */
        public Integer id = Integer.MIN_VALUE;


        public GridParams() {
        }


        public GridParams(Integer id) {
            this.id = id;
        }


        @Override
        protected String getParams() {
            // The id is labelled "appId" here, giving "appId=-2147483648" when the grid set no id.
            return "appId=" + id.toString();
        }
    }
}
