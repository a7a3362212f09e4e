/*
 * Resumption state for DragGestures.awaitFirstDownOnPass, keeping its pointer scope, source and
 * flag between suspensions; invokeSuspend saves the resumed value, sets label's sign bit and
 * re-enters the call with this object.
 */
package app.gesture;

public final class AwaitFirstDownOnPassContinuation
extends coroutines.impl.AdRequestContext {
    public Object result;
    public input.PointerScope owner;
    public input.PointerSource source;
    public boolean flag;
    public int label;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return DragGestures.awaitFirstDownOnPass(null, false, null, this);
    }

    public AwaitFirstDownOnPassContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
