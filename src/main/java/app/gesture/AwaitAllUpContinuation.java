/*
 * Resumption state for DragGestures.awaitAllUp: invokeSuspend stores the value it is resumed with,
 * sets the sign bit of label and re-enters awaitAllUp with a null scope and this object.
 */
package app.gesture;

public final class AwaitAllUpContinuation
extends coroutines.impl.AdRequestContext {
    public Object result;
    public int label;
    public input.PointerScope owner;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return DragGestures.awaitAllUp(null, this);
    }

    public AwaitAllUpContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
