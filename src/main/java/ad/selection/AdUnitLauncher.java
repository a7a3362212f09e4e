/*
 * Loads ad units given an activity, a listener and a Kotlin continuation.
 */
package ad.selection;

import android.app.Activity;

public interface AdUnitLauncher {
    Object loadAdUnits(Activity activity, AdUnitListener listener, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
