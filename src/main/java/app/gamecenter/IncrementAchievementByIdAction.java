/*
 * Coroutine body that turns an achievement index into an id through the bridge's achievementIds
 * table and then increments that achievement by $amount on the game-center service. The index
 * lookup comes first and gates everything else. invoke clones the lambda through create and runs
 * invokeSuspend once, and the body never suspends.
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

public final class IncrementAchievementByIdAction extends SuspendLambda implements Function2
{
    public final GameCenterBridge this$0;
    public final int $achievementIndex;
    public final int $amount;

    public IncrementAchievementByIdAction(GameCenterBridge gamecenterbridge, int achievementIndex, int amount, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $achievementIndex = achievementIndex;
        $amount = amount;
        // Arity 2 matches Function2: the lambda is called with a scope and a completion
        // continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Carries over only the captured bridge, index and amount. The value argument plays no
        // part.
        return new IncrementAchievementByIdAction(this$0, $achievementIndex, $amount, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        IncrementAchievementByIdAction action = (IncrementAchievementByIdAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        // Whatever invokeSuspend returns is discarded, and callers always get Unit.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // For example, index 3 becomes whatever id achievementIds holds for key 3. A null lookup
        // ends the step with no breadcrumb and no service call.
        String achievementId = (String)this$0.achievementIds.get($achievementIndex);
        if (achievementId != null)
        {
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "incrementAchievement");
            GameCenterApi service = this$0.gameCenterService;
            // When no service is attached, the breadcrumb has still been logged but the increment
            // is dropped without error.
            if (service != null)
            {
                service.incrementAchievement(achievementId, $amount);
            }
        }
        return Unit.INSTANCE;
    }
}
