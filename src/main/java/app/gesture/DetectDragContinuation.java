/*
 * Resumption state for DragGestures.detectDrag, with slots L$0 to L$8 for values kept across
 * suspensions. invokeSuspend saves the resumed value and sets label's sign bit, so label 2 becomes
 * -2147483646, then re-enters detectDrag with seven nulls and this object.
 */
package app.gesture;

public final class DetectDragContinuation
extends coroutines.impl.AdRequestContext {
    public Object result;
    public int label;
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public functions.ImageCallback L$3;
    public Object L$4;
    public Object L$5;
    public Object L$6;
    public Object L$7;
    public Object L$8;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return DragGestures.detectDrag(null, null, null, null, null, null, null, this);
    }

    public DetectDragContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
