/*
 * Holds the state of one run of the owner's instance method loadRewarded, saving the Activity and
 * AdUnitListener across suspensions; it builds on Kotlin's ContinuationImpl.
 */
package ads3;

import android.app.Activity;

import com.ixtenix.inventory.navidad.O7AdsNavidad;

import ad.selection.AdUnitListener;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class LoadRewardedAdContinuation extends ContinuationImpl {
   public final O7AdsNavidad navidad;
   public int suspendState;
   public Object result;
   public Activity activity;
   public AdUnitListener listener;

   public LoadRewardedAdContinuation(O7AdsNavidad navidad, Continuation completion) {
      super(completion);
      this.navidad = navidad;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      // Calls the instance method with null for both arguments and this object as continuation,
      // and returns its result unchanged.
      return navidad.loadRewarded(null, null, this);
   }
}
