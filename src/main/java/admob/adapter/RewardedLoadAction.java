package admob.adapter;

import Ip.K_2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.ref.WeakReference;

import ads.bidding.AdCallback;
import ad.factories.RewardedLoadCallback;

public final class RewardedLoadAction extends Qp.i_2 implements aq.g_2 {
    public final Activity $activity;
    public final RewardedAdAdapter $adapter;
    public final AdRequest $adRequest;
    public final AdCallback $callback;

    public RewardedLoadAction(Activity activity, RewardedAdAdapter rewardedAdAdapter, AdRequest adRequest, AdCallback adCallback, Op.d_2 continuation) {
        super(2, continuation);
        this.$activity = activity;
        this.$adapter = rewardedAdAdapter;
        this.$adRequest = adRequest;
        this.$callback = adCallback;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        return new RewardedLoadAction(this.$activity, this.$adapter, this.$adRequest, this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body at once on a new copy and returns unit; there is no suspension, so
        // completion is seen only through the callback.
        RewardedLoadAction action = (RewardedLoadAction) create(scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Pp.a_2 coroutineSuspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(result);
        // The ad unit id is read at call time. Adapter and callback are passed as weak references,
        // so an in-flight load does not keep them alive, and either may be gone when results
        // arrive.
        RewardedAd.load(this.$activity, RewardedAdAdapter._access$getAdapterPlacements(this.$adapter).adUnitId, this.$adRequest, new RewardedLoadCallback(new WeakReference(this.$adapter), new WeakReference(this.$callback), 1));
        return K_2.a;
    }
}
