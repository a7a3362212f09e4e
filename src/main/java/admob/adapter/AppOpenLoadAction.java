package admob.adapter;

import Ip.K_2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;

import ads.adapter.RewardedListenerRelay;

public final class AppOpenLoadAction extends Qp.i_2 implements aq.g_2 {
    public final Activity $activity;
    public final AppOpenAdapter $adapter;
    public final AdRequest $adRequest;
    public final RewardedListenerRelay $callback;

    public AppOpenLoadAction(Activity activity, AppOpenAdapter appOpenAdapter, AdRequest adRequest, RewardedListenerRelay rewardedListenerRelay, Op.d_2 continuation) {
        super(2, continuation);
        this.$activity = activity;
        this.$adapter = appOpenAdapter;
        this.$adRequest = adRequest;
        this.$callback = rewardedListenerRelay;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        return new AppOpenLoadAction(this.$activity, this.$adapter, this.$adRequest, this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh copy built from the captured fields runs immediately and unit is always
        // returned; results arrive only through the load callback.
        AppOpenLoadAction action = (AppOpenLoadAction) create(scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Pp.a_2 coroutineSuspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(result);
        // The ad unit id comes from the adapter's placements when this runs. Adapter and relay are
        // held weakly by the load callback, so they can be released while the load is pending.
        AppOpenAd.load(this.$activity, AppOpenAdapter._access$getAdapterPlacements(this.$adapter).adUnitId, this.$adRequest, new AppOpenLoadCallback(new WeakReference(this.$adapter), new WeakReference(this.$callback)));
        return K_2.a;
    }
}
