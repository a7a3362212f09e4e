/*
 * Turns ad unit listener events into a completed IAP offer state: a loaded event completes the
 * deferred with the failed state, and a started event completes it with the loaded state. A
 * CompletableDeferred takes only its first completion, so whichever event arrives first sets the
 * outcome and later events change nothing.
 */
package ads3;

import com.ixtenix.inventory.api.core.AdUnits;

import ad.selection.AdUnitListener;
import ads2.IapOfferFailedState;
import ads2.IapOfferLoadedState;
import kotlinx.coroutines.CompletableDeferred;

/**
 * Completes the IAP offer state from ad unit events; both type values take the same path.
 */
public final class AdUnitCallback implements AdUnitListener {
   public final int type;
   public final CompletableDeferred offerState;

   public AdUnitCallback(CompletableDeferred offerState, int type) {
      this.type = type;
      this.offerState = offerState;
   }

   @Override
   public final void onAdUnitLoaded(AdUnits units) {
      switch (this.type) {
         default:
            this.offerState.complete(IapOfferFailedState.INSTANCE);
            break;
         case 0:
            this.offerState.complete(IapOfferFailedState.INSTANCE);
      }
   }

   @Override
   public final void onAdUnitStarted(AdUnits units) {
      switch (this.type) {
         default:
            this.offerState.complete(IapOfferLoadedState.INSTANCE);
            break;
         case 0:
            this.offerState.complete(IapOfferLoadedState.INSTANCE);
      }
   }
}
