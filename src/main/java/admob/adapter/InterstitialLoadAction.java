/*
 * Starts one interstitial load as a coroutine body. invoke copies the captured activity, adapter,
 * request and callback into a new instance bound to the given continuation, then runs
 * invokeSuspend on it once. invokeSuspend rethrows a failed result and then calls
 * InterstitialAd.load. The interstitial's placement supplies the ad unit id, and an
 * InterstitialLoadCallback receives the outcome.
 */
package admob.adapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

import ads.bidding.AdCallback;

public final class InterstitialLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final AdmobInterstitial adapter;
    public final AdRequest adRequest;
    public final AdCallback callback;

    public InterstitialLoadAction(Activity activity, AdmobInterstitial admobInterstitial, AdRequest adRequest, AdCallback adCallback, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.adapter = admobInterstitial;
        this.adRequest = adRequest;
        this.callback = adCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InterstitialLoadAction(this.activity, this.adapter, this.adRequest, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is ignored. Each invoke runs on its own copy, and the value
        // invokeSuspend returns is dropped in favour of Unit.
        InterstitialLoadAction action = (InterstitialLoadAction) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The ad unit id is looked up at call time. The adapter and callback reach the load
        // callback only as weak references, so either may already be collected by the time results
        // arrive.
        InterstitialAd.load(this.activity, AdmobInterstitial.getAdapterPlacements(this.adapter).adUnitId, this.adRequest, new InterstitialLoadCallback(new WeakReference(this.adapter), new WeakReference(this.callback)));
        return Unit.INSTANCE;
    }
}
