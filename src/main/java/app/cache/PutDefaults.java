/*
 * Fills in put's default arguments from a bit mask, then runs a PutCoroutine in the store's
 * coroutine context.
 */
package app.cache;

import concurrency.CoroutineLauncher;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import java.util.Map;

import runtime.UnitValue;

public abstract class PutDefaults {
    public static Object put$default(CacheStore cacheStore, String str, String str2, boolean z10, Map map, Continuation continuation, int i10, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: put");
        }
        // Bit 4 resets z10 to false and bit 8 resets map to null; for example i10 = 12 applies
        // both, and i10 = 4 only the first.
        if ((i10 & 4) != 0) {
            z10 = false;
        }
        if ((i10 & 8) != 0) {
            map = null;
        }
        // Any other CacheStore type throws ClassCastException here.
        DefaultCacheStore store = (DefaultCacheStore) cacheStore;
        Object result = CoroutineLauncher.withContext(continuation, store.scope.getCoroutineContext(), new PutCoroutine(store, str, z10, map, str2, null));
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? UnitValue.VALUE : result;
    }
}
