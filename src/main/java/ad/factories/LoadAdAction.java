/*
 * Wraps one adView.loadAd(adRequest) call as a two-argument action: invoke builds a fresh copy
 * through create and runs invokeSuspend on it, which loads the ad and returns K_2.a without
 * waiting.
 */
package ad.factories;

import Ip.K_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import nq.J_2;

public final class LoadAdAction extends Qp.i_2 implements aq.g_2 {
    public final AdView adView;
    public final AdRequest adRequest;

    public LoadAdAction(AdView adView, AdRequest adRequest, Op.d_2 continuation) {
        super(2, continuation);
        this.adView = adView;
        this.adRequest = adRequest;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        // The value argument is ignored; only the continuation differs between copies.
        return new LoadAdAction(adView, adRequest, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // scope must be a J_2, otherwise the cast throws ClassCastException.
        LoadAdAction action = (LoadAdAction) create((J_2) scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        // The result of invokeSuspend is discarded; the same K_2.a is returned either way.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Pp.a_2 suspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(value);
        adView.loadAd(adRequest);
        return K_2.a;
    }
}
