/*
 * Keeps the state of one run of AutoNewsLoader.loadAutoNewsWithActivity on an AutoNewsProvider
 * owner, including a saved CompletableJob field.
 */
package ads3;

import concurrency.CompletableJob;
import continuations.AdRequestContext;
import coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class LoadAdsContinuation extends AdRequestContext {
   public final AutoNewsProvider owner;
   public int suspendState;
   public Object result;
   public CompletableJob consent;

   public LoadAdsContinuation(AutoNewsProvider callback, Continuation completion) {
      super(completion);
      this.owner = callback;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      // Re-enters with null as the middle argument and this object as continuation, and returns
      // the call's result unchanged.
      Object inner = AutoNewsLoader.loadAutoNewsWithActivity(owner, null, this);
      return inner;
   }
}
