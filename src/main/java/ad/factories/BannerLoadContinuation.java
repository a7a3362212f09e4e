/*
 * Carries an AdSize, the resumed result and a state flag across re-entries of
 * BannerAdFactory.loadBanner.
 */
package ad.factories;

import com.google.android.gms.ads.AdSize;

public final class BannerLoadContinuation extends Qp.c_2 {
    public AdSize adSize;
    public Object result;
    public final BannerAdFactory owner;
    public int state;

    public BannerLoadContinuation(BannerAdFactory owner, Op.d_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Sets the top bit of state, then re-enters loadBanner with null arguments and itself
        // last.
        return this.owner.loadBanner(null, null, null, null, this);
    }
}
