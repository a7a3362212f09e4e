/*
 * Holds the state of each run of the owner Bootstrap's fetchConfig. invokeSuspend stores the
 * resumed value, sets the sign bit of suspendState and calls fetchConfig again with itself as
 * continuation.
 */
package app.bootstrap;

import continuations.AdRequestContext;
import coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class ConfigContinuation extends AdRequestContext {
   public final Bootstrap owner;
   public int suspendState;
   public Object result;

   public ConfigContinuation(Bootstrap delegate, Continuation completion) {
      super(completion);
      this.owner = delegate;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      Object inner = this.owner.fetchConfig(this);
      return inner;
   }
}
