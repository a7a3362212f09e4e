/*
 * Coroutine body that records an "incrementAchievement" breadcrumb and then asks the bridge's
 * game-center service to add $amount to the achievement named by $achievementId. invoke builds a
 * fresh copy through create and runs invokeSuspend on it once. Nothing in the body suspends, so
 * the whole step finishes inside that single call.
 */
package app.gamecenter;

import com.ixtenix.felis.errorreporting.FelisErrorReporting;

import app.gamecenter2.GameCenterApi;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class IncrementAchievementAction extends SuspendLambda implements Function2
{
    public final GameCenterBridge this$0;
    public final String $achievementId;
    public final int $amount;

    public IncrementAchievementAction(GameCenterBridge gamecenterbridge, String achievementId, int amount, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $achievementId = achievementId;
        $amount = amount;
        // Arity 2 matches Function2: the lambda is called with a coroutine scope and a completion
        // continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // The incoming value is ignored. Only the captured bridge, id and amount go into the new
        // instance, so every run starts from the same inputs.
        return new IncrementAchievementAction(this$0, $achievementId, $amount, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        IncrementAchievementAction action = (IncrementAchievementAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value holds a failure, so a failed start never reaches the
        // breadcrumb or the service.
        ResultKt.throwOnFailure(result);
        // The breadcrumb is recorded before the service null check, so it is logged even when no
        // service is attached and the increment is skipped.
        FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "incrementAchievement");
        GameCenterApi service = this$0.gameCenterService;
        if (service != null)
        {
            service.incrementAchievement($achievementId, $amount);
        }
        return Unit.INSTANCE;
    }
}
