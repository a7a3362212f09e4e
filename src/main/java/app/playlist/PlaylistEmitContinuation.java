/*
 * Continuation frame for a suspended emit call on a CoroutineLogTags flow. When resumed, it saves
 * the result and calls emit again, passing itself as the frame.
 */
package app.playlist;

import coroutines.Continuation;

import coroutinelog.CoroutineLogTags;

import adrequest.AdRequestContext;

public final class PlaylistEmitContinuation extends AdRequestContext {
    public Object result;
    public int state;
    public final CoroutineLogTags flow;

    public PlaylistEmitContinuation(CoroutineLogTags coroutineLogTags, Continuation continuation) {
        super(continuation);
        this.flow = coroutineLogTags;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit (Integer.MIN_VALUE) flags the frame as resumed and leaves the low
        // bits of state unchanged.
        this.state |= Integer.MIN_VALUE;
        // A null value is emitted; emit reads everything else it needs from this frame.
        return this.flow.emit((Object) null, this);
    }
}
