/*
 * Holds the state of one run of ConsentHelpers.awaitConsent. Between resumptions it keeps an
 * AdConfig2, a CompletableJob, the last result and suspendState, and it re-enters awaitConsent
 * with a null first argument and itself.
 */
package app.bootstrap;

import app.installed.AdConfig2;
import concurrency.CompletableJob;
import consent.ConsentHelpers;
import continuations.AdRequestContext;
import coroutines.Continuation;

// Per-execution state holder for a suspending function.
public final class AwaitConsentContinuation extends AdRequestContext {
   public AdConfig2 config;
   public CompletableJob session;
   public int suspendState;
   public Object result;

   public AwaitConsentContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      suspendState |= Integer.MIN_VALUE;

      Object inner = ConsentHelpers.awaitConsent(null, this);
      return inner;
   }
}
