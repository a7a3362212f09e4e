/*
 * Coroutine body that adds the stored owner object as an observer of the lifecycle from
 * AppInstallTracker's lifecycle provider. create makes a fresh copy bound to a new continuation,
 * and invoke builds that copy and runs its body once. The body first rethrows a failed result, so
 * the observer is added only when the coroutine starts normally.
 */
package ads3;

import com.ixtenix.inventory.navidad.O7AdsNavidad;

import base.UnitValue;
import concurrency.CoroutineScope;
import continuations.AdShowScope;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lifecycle.provider.ProcessLifecycleProvider;
import results.ResultUtils;
import tracking.AppInstallTracker;

public final class NavidadRegistrationLambda extends AdShowScope implements Function2 {
   public final O7AdsNavidad navidad;

   public NavidadRegistrationLambda(O7AdsNavidad navidad, Continuation continuation) {
      super(2, continuation);
      this.navidad = navidad;
   }

   @Override
   public final Continuation create(Object scope, Continuation continuation) {
      Continuation lambda = new NavidadRegistrationLambda(this.navidad, continuation);
      return lambda;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      NavidadRegistrationLambda lambda = (NavidadRegistrationLambda) this.create((CoroutineScope) scope, (Continuation) continuation);
      UnitValue unit = UnitValue.INSTANCE;

      // The body has no suspension point, so it finishes inside this call, and unit is returned
      // either way.
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultUtils.throwOnFailure(result);

      ((ProcessLifecycleProvider) AppInstallTracker.lifecycleProvider()).getLifecycle().addObserver(this.navidad);
      return UnitValue.INSTANCE;
   }
}
