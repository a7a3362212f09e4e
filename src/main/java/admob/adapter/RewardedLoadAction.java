package admob.adapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.ref.WeakReference;

import ads.bidding.AdCallback;

public final class RewardedLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final RewardedAdAdapter adapter;
    public final AdRequest adRequest;
    public final AdCallback callback;

    public RewardedLoadAction(Activity activity, RewardedAdAdapter rewardedAdAdapter, AdRequest adRequest, AdCallback adCallback, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.adapter = rewardedAdAdapter;
        this.adRequest = adRequest;
        this.callback = adCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RewardedLoadAction(this.activity, this.adapter, this.adRequest, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body at once on a new copy and returns unit; there is no suspension, so
        // completion is seen only through the callback.
        RewardedLoadAction action = (RewardedLoadAction) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The ad unit id is read at call time. The load callback does what ad/factories
        // RewardedLoadCallback's type 1 does for this adapter. Adapter and callback are passed as weak references,
        // so an in-flight load does not keep them alive, and either may be gone when results
        // arrive.
        RewardedAd.load(this.activity, RewardedAdAdapter.getAdapterPlacements(this.adapter).adUnitId, this.adRequest, new AdmobRewardedLoadCallback(new WeakReference(this.adapter), new WeakReference(this.callback)));
        return Unit.INSTANCE;
    }
}
