/*
 * Resumption state for DragGestures.awaitFirstDown, keeping its pointer scope, source and flag
 * between suspensions; invokeSuspend saves the resumed value, sets label's sign bit and re-enters
 * awaitFirstDown with this object.
 */
package app.gesture;

public final class AwaitFirstDownContinuation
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
        return DragGestures.awaitFirstDown(null, false, null, this);
    }

    public AwaitFirstDownContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
