/*
 * A coroutine block that cancels its GestureScope. invoke runs a fresh copy from create, bound to
 * the same owner and the given continuation, and that copy's invokeSuspend checks the Unit it
 * receives and calls owner.cancel().
 */
package app.gesture;

public final class OwnerActionH
extends coroutines.impl.AdShowScope
implements functions.Function2 {
    public final GestureScope owner;

    public OwnerActionH(GestureScope gestureScope, coroutines.Continuation continuation) {
        this.owner = gestureScope;
        super(2, continuation);
    }

    @Override
    public final coroutines.Continuation create(Object object, coroutines.Continuation continuation) {
        return new OwnerActionH(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The casts throw ClassCastException before anything runs if the first argument is not a
        // CoroutineScope or the second is not a Continuation.
        return ((OwnerActionH)this.create((scopes.CoroutineScope)object, (coroutines.Continuation)object2)).invokeSuspend(core.UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        coroutines.intrinsics.CoroutineSingletons coroutineSingletons = coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        results.ResultUtils.checkResult(object);
        this.owner.cancel();
        return core.UnitValue.INSTANCE;
    }
}
