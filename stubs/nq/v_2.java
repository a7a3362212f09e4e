// Stand-in for an R8-merged internal of kotlinx.coroutines (the job that completes a deferred):
// h0 completes it with a value, once.
package nq;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public class v_2 implements u_2 {
    public final CompletableDeferred<Object> deferred = CompletableDeferredKt.CompletableDeferred(null);

    public boolean h0(Object value) {
        return deferred.complete(value);
    }
}
