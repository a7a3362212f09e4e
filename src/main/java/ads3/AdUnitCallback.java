package ads3;

import com.ixtenix.inventory.api.core.AdUnits;

import ad.selection.AdUnitListener;
import ads2.IapOfferFailedState;
import ads2.IapOfferLoadedState;
import kotlinx.coroutines.CompletableDeferred;

/**
 * Completes consent from ad unit events; both type values take the same path.
 */
public final class AdUnitCallback implements AdUnitListener {
   public final int type;
   public final CompletableDeferred consent;

   public AdUnitCallback(CompletableDeferred consent, int type) {
      this.type = type;
      this.consent = consent;
   }

   @Override
   public final void onAdUnitLoaded(AdUnits units) {
      switch (this.type) {
         default:
            Object state = IapOfferFailedState.INSTANCE;
            this.consent.complete(state);
            break;
         case 0:
            Object failedState = IapOfferFailedState.INSTANCE;
            this.consent.complete(failedState);
      }
   }

   @Override
   public final void onAdUnitStarted(AdUnits units) {
      switch (this.type) {
         default:
            Object state = IapOfferLoadedState.INSTANCE;
            this.consent.complete(state);
            break;
         case 0:
            Object loadedState = IapOfferLoadedState.INSTANCE;
            this.consent.complete(loadedState);
      }
   }
}
