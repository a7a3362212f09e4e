/*
 * Kotlin continuation for InterstitialController.shouldShow: when resumed, it stores the result,
 * sets the sign bit of state, and calls shouldShow again with itself.
 */
package ads;

public final class SuspendStateMachine extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public final InterstitialController owner;

    public SuspendStateMachine(InterstitialController owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.owner.shouldShow(this);
    }
}
