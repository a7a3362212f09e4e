/*
 * Keeps the state of one run of DefaultAdsDelegate.awaitLoad on an AdsLoader2 owner, including a
 * saved CompletableJob. invokeSuspend re-enters awaitLoad with a null second argument.
 */
package ads3;

import concurrency.CompletableJob;
import continuations.AdRequestContext;
import coroutines.Continuation;

// Continuation for suspending targets.
public final class AdsLoadContinuation extends AdRequestContext {
   public final AdsLoader2 owner;
   public int suspendState;
   public Object result;
   public CompletableJob consent;

   public AdsLoadContinuation(AdsLoader2 outer, Continuation completion) {
      super(completion);
      this.owner = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Every bit except the sign bit is left as it was.
      this.suspendState |= Integer.MIN_VALUE;
      return DefaultAdsDelegate.awaitLoad(this.owner, null, this);
   }
}
