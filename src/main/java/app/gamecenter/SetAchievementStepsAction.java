/*
 * Coroutine body that sets the step count of an achievement chosen by index. It maps the index to
 * an id through the bridge's achievementIds table, logs a "setAchievementSteps" breadcrumb and
 * calls the game-center service. invoke clones the lambda through create and runs invokeSuspend
 * once, and nothing in it suspends.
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

public final class SetAchievementStepsAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final int $achievementIndex;
    public final int $steps;

    public SetAchievementStepsAction(GameCenterBridge gamecenterbridge, int achievementIndex, int steps, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $achievementIndex = achievementIndex;
        $steps = steps;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Carries the bridge, index and steps into the new instance and ignores the value
        // argument.
        return new SetAchievementStepsAction(this$0, $achievementIndex, $steps, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        SetAchievementStepsAction action = (SetAchievementStepsAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure held in the resumed value before the lookup.
        ResultKt.throwOnFailure(result);
        // A null lookup, for example an index with no entry, ends the step with no breadcrumb and
        // no service call.
        String achievementId = (String)this$0.achievementIds.get($achievementIndex);
        if (achievementId != null)
        {
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "setAchievementSteps");
            GameCenterApi service = this$0.gameCenterService;
            if (service != null)
            {
                // The argument order is steps first and then id, unlike incrementAchievement,
                // which takes the id first. Swapping them would not compile, because the types
                // differ.
                service.setAchievementSteps($steps, achievementId);
            }
        }
        return Unit.INSTANCE;
    }
}
