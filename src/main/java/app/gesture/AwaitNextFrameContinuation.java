/*
 * Resumption state for GestureScope.awaitNextFrame: invokeSuspend records the resumed value, sets
 * the sign bit of label and calls awaitNextFrame again on the captured scope, passing this object.
 */
package app.gesture;

public final class AwaitNextFrameContinuation
extends coroutines.impl.AdRequestContext {
    public final GestureScope this$0;
    public int label;
    public Object result;

    public AwaitNextFrameContinuation(GestureScope gestureScope, coroutines.impl.AdRequestContext continuation) {
        this.this$0 = gestureScope;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitNextFrame(this);
    }
}
