/*
 * Holds the state of each run of the owner Bootstrap's initialize. invokeSuspend stores the
 * resumed value, flags suspendState with its sign bit and calls initialize again with itself as
 * continuation.
 */
package app.bootstrap;

import continuations.AdRequestContext;
import coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class InitContinuation extends AdRequestContext {
   public final Bootstrap owner;
   public int suspendState;
   public Object result;

   public InitContinuation(Bootstrap delegate, Continuation completion) {
      super(completion);
      this.owner = delegate;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      Object inner = this.owner.initialize(this);
      return inner;
   }
}
