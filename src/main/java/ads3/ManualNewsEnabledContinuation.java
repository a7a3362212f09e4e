/*
 * Holds the state of one run of the owner's resumable manualNewsEnabled routine between
 * suspensions: the resumed value, suspendState and a saved owner reference.
 */
package ads3;

import com.ixtenix.inventory.navidad.O7AdsNavidad;

import continuations.AdRequestContext;
import coroutines.Continuation;

// Continuation for suspending target manualNewsEnabled.
public final class ManualNewsEnabledContinuation extends AdRequestContext {
   public final O7AdsNavidad navidad2;
   public int suspendState;
   public Object result;
   public O7AdsNavidad navidad;

   public ManualNewsEnabledContinuation(O7AdsNavidad outer, Continuation completion) {
      super(completion);
      this.navidad2 = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Adds only the sign bit, so a suspendState of 1 becomes 0x80000001.
      this.suspendState |= Integer.MIN_VALUE;
      return O7AdsNavidad.manualNewsEnabled$suspendImpl(this.navidad2, this);
   }
}
