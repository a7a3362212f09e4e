/*
 * A three-argument callable that does no work beyond checking a result and returning Unit. invoke
 * uses only its third argument, as the continuation of a fresh instance, runs that instance's
 * invokeSuspend with Unit and returns Unit whatever that yields. invokeSuspend passes its input to
 * ResultUtils.checkResult and then returns Unit.
 */
package app.gesture;

public final class ConditionalInvoker
extends coroutines.impl.AdShowScope
implements functions.Function3 {
    /**
     * Picks a branch: 0 takes the first case and any other value takes the default path, and both
     * paths behave alike.
     */
    public final int variant;

    public ConditionalInvoker(int arity, coroutines.Continuation continuation, int n) {
        this.variant = n;
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        switch (this.variant) {
            case 0: {
                coroutines.Continuation continuation = (coroutines.Continuation)object3;
                ConditionalInvoker invoker = new ConditionalInvoker(3, continuation, 0);
                core.UnitValue unitValue = core.UnitValue.INSTANCE;
                invoker.invokeSuspend(unitValue);
                return unitValue;
            }
        }
        // Any non-zero variant produces an instance with variant 1; for example, variant 5 still
        // yields a variant-1 instance.
        coroutines.Continuation continuation = (coroutines.Continuation)object3;
        ConditionalInvoker invoker = new ConditionalInvoker(3, continuation, 1);
        object = core.UnitValue.INSTANCE;
        invoker.invokeSuspend((Object)object);
        return object;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        switch (this.variant) {
            case 0: {
                coroutines.intrinsics.CoroutineSingletons coroutineSingletons = coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                results.ResultUtils.checkResult(object);
                return core.UnitValue.INSTANCE;
            }
        }
        coroutines.intrinsics.CoroutineSingletons coroutineSingletons = coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        results.ResultUtils.checkResult(object);
        return core.UnitValue.INSTANCE;
    }
}
