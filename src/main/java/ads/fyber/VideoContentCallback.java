/*
 * Adapts the Fyber video listener so a finished video reaches one of two targets, chosen by the
 * type code. Type 0 holds a WeakReference to an AdCallback and grants the reward when playback
 * completes. Any other type holds a NativeAdHolder and reports video completion to its mediation
 * native-ad callback. Player errors and progress updates lead to no action.
 */
package ads.fyber;

import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

import ads.bidding.AdCallback;

import mediation.NativeAdHolder;

import java.lang.ref.WeakReference;

public final class VideoContentCallback implements VideoContentListener {
    // Selects which target receives the completion event.
    public final int type;
    public final Object target;

    public VideoContentCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPlayerError() {
    }

    @Override
    public final void onProgress(int totalDurationInMsec, int positionInMsec) {
        switch (this.type) {
        }
    }

    @Override
    public final void onCompleted() {
        switch (this.type) {
            case 0:
                // The reference may already be cleared; then completion is ignored and no reward
                // is granted.
                AdCallback adCallback = (AdCallback) ((WeakReference) this.target).get();
                if (adCallback != null) {
                    adCallback.onRewarded();
                    return;
                }
                return;
            default:
                MediationNativeAdCallback mediationNativeAdCallback = ((NativeAdHolder) this.target).callback;
                // The mediation callback may still be unset, in which case the completion event is
                // dropped.
                if (mediationNativeAdCallback != null) {
                    mediationNativeAdCallback.onVideoComplete();
                    return;
                }
                return;
        }
    }

    private final void resume() {
    }

    private final void pause() {
    }

    private final void setVolume(int i, int i2) {
    }

    private final void seekTo(int i, int i2) {
    }
}
