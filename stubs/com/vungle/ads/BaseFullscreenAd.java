// Part of the Vungle SDK stand-in (com.vungle.ads): a full-screen ad. It loads at once once the SDK
// has started (a bid's markup, when given, must not be empty) and plays as a solid colour over the
// activity in front: start and impression at once, then after a second its end (the reward first,
// for a rewarded ad); a tap ends it early with no reward. With no activity of the app known, it plays
// on the SDK's own screen (VungleAdActivity).
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import standin.AdScreen;

public abstract class BaseFullscreenAd implements BaseAd {
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;
    private final Context context;

    protected BaseFullscreenAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
        this.context = context;
        VungleAds.follow(context);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener listener) {
        adListener = listener;
    }

    public void load() {
        VungleError error = !VungleAds.isInitialized() ? new VungleError(VungleError.AD_NOT_LOADED, "Vungle SDK is not initialized")
                : placementId == null || placementId.isEmpty() ? new VungleError(VungleError.PLACEMENT_NOT_FOUND, "No placement id") : null;
        loaded = error == null;
        if (adListener == null) return;
        if (error != null) adListener.onAdFailedToLoad(this, error);
        else adListener.onAdLoaded(this);
    }

    public void load(String adMarkup) {
        if (adMarkup == null || adMarkup.isEmpty()) {
            loaded = false;
            if (adListener != null) adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill"));
        } else {
            load();
        }
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play() {
        BaseAdListener events = adListener;
        Activity front = VungleAds.frontActivity();
        Activity activity = front != null && front.isFinishing() ? null : front;
        if (loaded && activity == null && context != null) {
            // No activity of the app came to the front since the SDK started: the ad plays on the SDK's own screen.
            VungleAdActivity.next = this;
            context.startActivity(new android.content.Intent(context, VungleAdActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        if (!loaded || activity == null) {
            if (events != null) events.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, loaded ? "No activity to play over" : "Ad is not loaded"));
            return;
        }
        loaded = false;
        AdScreen.show(activity, Color.rgb(0x2e, 0x7d, 0x32), completed -> {
            if (completed && events instanceof RewardedAdListener) ((RewardedAdListener) events).onAdRewarded(this);
            if (activity instanceof VungleAdActivity) activity.finish();
            if (events != null) events.onAdEnd(this);
        });
        if (events != null) {
            events.onAdStart(this);
            events.onAdImpression(this);
        }
    }
}
