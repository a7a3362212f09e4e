/*
 * Starts one app open ad load as a coroutine body. invoke makes a fresh copy through create, bound
 * to the given continuation, and runs invokeSuspend on it once. invokeSuspend then calls
 * AppOpenAd.load with the adapter's placement ad unit id and an AppOpenLoadCallback. invoke
 * ignores what invokeSuspend returns and always returns Unit.
 */
package admob.adapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;

import ads.bidding.AdCallback;

public final class AppOpenLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final AppOpenAdapter adapter;
    public final AdRequest adRequest;
    public final AdCallback callback;

    public AppOpenLoadAction(Activity activity, AppOpenAdapter appOpenAdapter, AdRequest adRequest, AdCallback adCallback, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.adapter = appOpenAdapter;
        this.adRequest = adRequest;
        this.callback = adCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AppOpenLoadAction(this.activity, this.adapter, this.adRequest, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        AppOpenLoadAction action = (AppOpenLoadAction) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A result that carries a failure is rethrown here, before any load starts.
        ResultKt.throwOnFailure(result);
        // The ad unit id is read when this line runs, so the placements current at that moment
        // decide which unit loads. The adapter and callback travel only as weak references, so a
        // pending load does not keep them alive.
        AppOpenAd.load(this.activity, AppOpenAdapter.getAdapterPlacements(this.adapter).adUnitId, this.adRequest, new AppOpenLoadCallback(new WeakReference(this.adapter), new WeakReference(this.callback)));
        return Unit.INSTANCE;
    }
}
