/*
 * Coroutine body that subscribes to the update stream of the captured config with a
 * ConsentSubscription built from the captured CompletableJob and the same config. create copies
 * both captured values onto a new continuation, and invoke runs that copy's body once and returns
 * unit. A failed starting result is rethrown before subscribing, so nothing is subscribed in that
 * case.
 */
package app.bootstrap;

import app.installed.AdConfig2;
import app.installed.BillingTracker;
import base.UnitValue;
import concurrency.CompletableJob;
import concurrency.CoroutineScope;
import continuations.AdShowScope;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import results.ResultUtils;

public final class ConsentSubscriptionLambda extends AdShowScope implements Function2 {
   public final AdConfig2 adsConfig;
   public final CompletableJob userSession;

   public ConsentSubscriptionLambda(AdConfig2 adsConfig, CompletableJob session,
                                    Continuation continuation) {
      super(2, continuation);
      this.adsConfig = adsConfig;
      this.userSession = session;
   }

   @Override
   public final Continuation create(Object scope, Continuation continuation) {
      Continuation lambda = new ConsentSubscriptionLambda(this.adsConfig, this.userSession, continuation);
      return lambda;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      ConsentSubscriptionLambda lambda = (ConsentSubscriptionLambda) this.create((CoroutineScope) scope, (Continuation) continuation);
      UnitValue unit = UnitValue.INSTANCE;

      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The cast below requires the AdConfig2 to also be a BillingTracker; otherwise
      // ClassCastException is thrown and nothing is subscribed.
      ResultUtils.throwOnFailure(result);

      ((BillingTracker) this.adsConfig).updates()
            .subscribe(
                  new ConsentSubscription(
                        this.userSession, this.adsConfig));
      return UnitValue.INSTANCE;
   }
}
