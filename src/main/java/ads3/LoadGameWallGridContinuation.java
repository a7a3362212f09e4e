/*
 * Carries the state of one run of the owner's resumable loadGameWallGrid routine: the value it was
 * resumed with, suspendState, and owner and Activity fields saved across suspensions.
 */
package ads3;

import android.app.Activity;

import com.ixtenix.inventory.navidad.O7AdsNavidad;

import continuations.AdRequestContext;
import coroutines.Continuation;

// Continuation for suspending target loadGameWallGrid.
public final class LoadGameWallGridContinuation extends AdRequestContext {
   public final O7AdsNavidad navidad2;
   public int suspendState;
   public Object result;
   public O7AdsNavidad navidad;
   public Activity activity;

   public LoadGameWallGridContinuation(O7AdsNavidad outer, Continuation completion) {
      super(completion);
      this.navidad2 = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // ORs in Integer.MIN_VALUE, so 5 becomes 0x80000005; no other bit changes.
      this.suspendState |= Integer.MIN_VALUE;
      return O7AdsNavidad.loadGameWallGrid$suspendImpl(this.navidad2, null, this);
   }
}
