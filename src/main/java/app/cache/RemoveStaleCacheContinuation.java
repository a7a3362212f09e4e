/*
 * Carries removeStaleCache's saved locals (lock, list, iterator, counters, a long) and its resume
 * label between suspensions of a DefaultCacheStore.
 */
package app.cache;

import coroutines.Continuation;

import java.util.ArrayList;
import java.util.Iterator;

import suspension.AdRequestContext;

import sync.AccessLock;

public final class RemoveStaleCacheContinuation extends AdRequestContext {
    public AccessLock L$0;
    public ArrayList L$1;
    public Object L$2;
    public Iterator L$3;
    public int I$0;
    public int I$1;
    public long J$0;
    public int label;
    public Object result;
    public final DefaultCacheStore this$0;

    public RemoveStaleCacheContinuation(DefaultCacheStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label before calling back into removeStaleCache marks this
        // object as a resumption rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return DefaultCacheStore._access$removeStaleCache(this.this$0, this);
    }
}
