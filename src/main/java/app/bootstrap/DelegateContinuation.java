/*
 * Holds the state of each run of a VerificationProvider's suspending execute. invokeSuspend stores
 * the resumed value, sets the sign bit of suspendState and calls execute again with three null
 * arguments and itself.
 */
package app.bootstrap;

import continuations.AdRequestContext;
import coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class DelegateContinuation extends AdRequestContext {
   public final VerificationProvider owner;
   public int suspendState;
   public Object result;

   public DelegateContinuation(VerificationProvider delegate, Continuation completion) {
      super(completion);
      this.owner = delegate;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      Object inner = this.owner.execute(null, null, null, this);
      return inner;
   }
}
