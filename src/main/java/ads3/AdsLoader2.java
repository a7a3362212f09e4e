/*
 * Ad loader contract: suspending loadAd yields an IapOfferState, suspending prepareAd takes a
 * listener, and showAd displays without suspending.
 */
package ads3;

import android.app.Activity;

import ad.selection.AdUnitListener;
import ads2.IapOfferState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AdsLoader2 {
   Object loadAd(Activity activity, Continuation<? super IapOfferState> continuation);

   Object prepareAd(Activity activity, AdUnitListener listener, Continuation<? super Unit> continuation);

   void showAd(Activity activity, ads2.AdUnitListener listener);
}
