/*
 * Resumption state for GestureRetry.retry, keeping its handler, action and node between
 * suspensions. Here state acts as the label, so invokeSuspend sets its sign bit before re-entering
 * retry.
 */
package app.gesture;

public final class RetryContinuation
extends coroutines.impl.AdRequestContext {
    public coroutines.SuspendContext handler;
    public int state;
    public Object result;
    public functions.Function2 action;
    public input.PointerNode node;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.state |= Integer.MIN_VALUE;
        return GestureRetry.retry(null, null, this);
    }

    public RetryContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
