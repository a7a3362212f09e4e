/*
 * Fills in default arguments for a load call and forwards it to DefaultAdsLoader.load. A non-null
 * defaults object is rejected.
 */
package ads3;

import android.app.Activity;

import ad.selection.AdUnitListener;
import coroutines.Continuation;
import loaders.DefaultAdsLoader;

public abstract class LoadDefaults {
   public static Object load(
         AdsLoader loader,
         Activity activity,
         AdUnitListener listener,
         boolean defaultLoading,
         Continuation continuation,
         int mask,
         Object defaults) {
      if (defaults != null) {
         throw new UnsupportedOperationException(
               "Super calls with default arguments not supported in this target, function: load");
      }
      boolean loading = defaultLoading;
      // The mask bit with value 4 forces loading to false: mask 4 gives false even when true was
      // passed, and mask 3 keeps the passed value.
      if ((mask & 4) != 0) {
         loading = false;
      }

      defaultLoading = loading;
      // The cast throws ClassCastException for any other AdsLoader.
      return ((DefaultAdsLoader) loader).load(activity, listener, defaultLoading, continuation);
   }
}
