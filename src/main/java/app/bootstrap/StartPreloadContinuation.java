/*
 * Keeps the state of the owner Bootstrap's startPreload across suspensions, including a Mutex and
 * the int fields count and index, and resumes through Bootstrap._access$startPreload with itself
 * as continuation.
 */
package app.bootstrap;

import continuations.AdRequestContext;
import coroutines.Continuation;
import locking.Mutex;

// Continuation for suspending function startPreload.
public final class StartPreloadContinuation extends AdRequestContext {
   public final Bootstrap owner;
   public int suspendState;
   public Object result;
   public Mutex preloader;
   public int count;
   public int index;

   public StartPreloadContinuation(Bootstrap outer, Continuation completion) {
      super(completion);
      this.owner = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Only the sign bit changes, so a suspendState of 3 becomes 0x80000003.
      this.suspendState |= Integer.MIN_VALUE;
      return Bootstrap._access$startPreload(this.owner, this);
   }
}
