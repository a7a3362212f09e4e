/*
 * Carries values across re-entries of AdMobBannerAd.loadPreloaded: an ad view, a loader, the
 * resumed result and a state flag.
 */
package ad.factories;

import com.google.android.gms.ads.AdView;

public final class AdViewLoadContinuation extends Qp.c_2 {
    public AdView adView;
    public AdMobBannerAd loader;
    public Object result;
    public final AdMobBannerAd owner;
    public int state;

    public AdViewLoadContinuation(AdMobBannerAd owner, Qp.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Sets the top bit of state, then re-enters loadPreloaded with null arguments and itself
        // as the last argument.
        return this.owner.loadPreloaded(null, null, null, this);
    }
}
