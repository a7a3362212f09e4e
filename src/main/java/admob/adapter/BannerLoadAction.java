/*
 * Loads a banner as a coroutine body. invoke builds a copy through create, bound to the given
 * continuation, runs invokeSuspend on that copy and returns Unit. invokeSuspend rethrows any
 * failure carried in its input, then calls loadAd on the stored AdView with the stored request.
 */
package admob.adapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class BannerLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdView adView;
    public final AdRequest adRequest;

    public BannerLoadAction(AdView adView, AdRequest adRequest, Continuation continuation) {
        super(2, continuation);
        this.adView = adView;
        this.adRequest = adRequest;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BannerLoadAction(this.adView, this.adRequest, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        BannerLoadAction action = (BannerLoadAction) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // loadAd returns at once; results reach the view's own listener, and nothing here waits
        // for them.
        this.adView.loadAd(this.adRequest);
        return Unit.INSTANCE;
    }
}
