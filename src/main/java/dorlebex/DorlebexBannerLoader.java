/*
 * Runs the banner setup for a DorlebexBannerAdapter inside a coroutine. The body first stores the
 * callback on the adapter and builds a top-centred banner view. It then attaches a listener that
 * holds the adapter weakly, starts the load, and finally hands the view to the adapter. The body
 * contains no suspension point, so a single invokeSuspend call completes it and returns Unit.
 */
package dorlebex;

import stdlib.Unit;

import continuations.SuspendLambda;

import ads.adapter.BannerCallback;

import android.app.Activity;

import functions.Function2;

import java.lang.ref.WeakReference;

import net.dorlebex.ads.banner.DorlebexBannerView;

import async.CoroutineScope;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import util.ResultUtils;

/**
 * Coroutine body that creates and loads a Dorlebex banner for the owning adapter. create() copies the
 * adapter, callback and activity into a new instance for each launch.
 */
public final class DorlebexBannerLoader extends SuspendLambda implements Function2 {
  public final Activity activity;
  public final DorlebexBannerAdapter owner;
  public final BannerCallback config;

  public DorlebexBannerLoader(DorlebexBannerAdapter owner, BannerCallback config, Activity activity, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
    this.config = config;
    this.activity = activity;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    // The incoming value is ignored; only the adapter, callback, activity and new continuation
    // carry over.
    return new DorlebexBannerLoader(this.owner, this.config, this.activity, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // The first argument is cast to CoroutineScope even though create ignores it, so a non-scope
    // value throws ClassCastException here.
    return ((DorlebexBannerLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultUtils.throwOnFailure(obj);
    DorlebexBannerAdapter dorlebexBannerAdapter = this.owner;
    dorlebexBannerAdapter.setCallback(this.config);
    DorlebexBannerView dorlebexBannerView = new DorlebexBannerView(this.activity);
    dorlebexBannerView.setBannerPosition(DorlebexBannerView.Position.TOP_CENTER);
    dorlebexBannerView.setLayoutWithoutShowing();
    // The listener reaches the adapter through a WeakReference, so the banner view's callback does
    // not keep the adapter reachable.
    dorlebexBannerView.setBannerCallback(new DorlebexBannerListener(0, new WeakReference<>(dorlebexBannerAdapter)));
    dorlebexBannerView.load();
    dorlebexBannerAdapter.setBannerView(dorlebexBannerView);
    return Unit.INSTANCE;
  }
}
