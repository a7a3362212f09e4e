package ads3;

import com.ixtenix.inventory.api.core.AdUnits;

import ad.selection.AdUnitListener;
import ads2.IapOfferFailedState;
import ads2.IapOfferLoadedState;
import concurrency.CompletableJob;
import concurrency.JobBase;

/**
 * Completes consent from ad unit events; both type values take the same path.
 */
public final class AdUnitCallback implements AdUnitListener {
   public final int type;
   public final CompletableJob consent;

   public AdUnitCallback(CompletableJob consent, int type) {
      this.type = type;
      this.consent = consent;
   }

   @Override
   public final void onAdUnitLoaded(AdUnits units) {
      switch (this.type) {
         default:
            Object state = IapOfferFailedState.INSTANCE;
            ((JobBase) this.consent).complete(state);
            break;
         case 0:
            Object failedState = IapOfferFailedState.INSTANCE;
            ((JobBase) this.consent).complete(failedState);
      }
   }

   @Override
   public final void onAdUnitStarted(AdUnits units) {
      switch (this.type) {
         default:
            Object state = IapOfferLoadedState.INSTANCE;
            ((JobBase) this.consent).complete(state);
            break;
         case 0:
            Object loadedState = IapOfferLoadedState.INSTANCE;
            ((JobBase) this.consent).complete(loadedState);
      }
   }
}
