package ads3;

import android.app.Activity;

import ad.selection.AdUnitListener;
import ads2.AdShowListener;
import continuations.AdRequestContext;
import continuations.AdShowScope;

public interface AdsLoader2 {
   Object loadAd(Activity activity, AdShowScope block);

   Object prepareAd(Activity activity, AdUnitListener listener, AdRequestContext continuation);

   /**
    * Returns nothing; outcomes arrive through listener.
    */
   void showAd(Activity activity, AdShowListener listener);
}
