package admob.adapter;

import Ip.K_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class BannerLoadAction extends Qp.i_2 implements aq.g_2 {
    public final AdView $adView;
    public final AdRequest $adRequest;

    public BannerLoadAction(AdView adView, AdRequest adRequest, Op.d_2 continuation) {
        super(2, continuation);
        this.$adView = adView;
        this.$adRequest = adRequest;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        // The value argument is ignored; the new instance copies only the captured view and
        // request.
        return new BannerLoadAction(this.$adView, this.$adRequest, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke runs the body at once on a fresh copy and always returns unit, because the body
        // has no suspension point.
        BannerLoadAction action = (BannerLoadAction) create(scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Pp.a_2 coroutineSuspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(result);
        // loadAd only starts the request. The outcome reaches the AdView's listener, not this
        // method's return value.
        this.$adView.loadAd(this.$adRequest);
        return K_2.a;
    }
}
