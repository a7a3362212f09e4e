package admob.adapter;

import Ip.K_2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

import ads.bidding.AdCallback;

public final class InterstitialLoadAction extends Qp.i_2 implements aq.g_2 {
    public final Activity $activity;
    public final AdmobInterstitial $adapter;
    public final AdRequest $adRequest;
    public final AdCallback $callback;

    public InterstitialLoadAction(Activity activity, AdmobInterstitial admobInterstitial, AdRequest adRequest, AdCallback adCallback, Op.d_2 continuation) {
        super(2, continuation);
        this.$activity = activity;
        this.$adapter = admobInterstitial;
        this.$adRequest = adRequest;
        this.$callback = adCallback;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        return new InterstitialLoadAction(this.$activity, this.$adapter, this.$adRequest, this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates a fresh copy from the captured fields, runs it immediately and always returns
        // unit; the load outcome is reported only through the callback.
        InterstitialLoadAction action = (InterstitialLoadAction) create(scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Pp.a_2 coroutineSuspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(result);
        // The ad unit id is read from the adapter's placements at call time. The load callback
        // holds the adapter and the caller's callback through weak references, so a pending load
        // does not keep them alive. Either may already be cleared when the callback runs.
        InterstitialAd.load(this.$activity, AdmobInterstitial._access$getAdapterPlacements(this.$adapter).adUnitId, this.$adRequest, new InterstitialLoadCallback(new WeakReference(this.$adapter), new WeakReference(this.$callback)));
        return K_2.a;
    }
}
