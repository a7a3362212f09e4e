/*
 * Coroutine body that unlocks an achievement chosen by index. It maps the index through the
 * bridge's achievementIds table, logs an "unlockAchievement" breadcrumb and calls the game-center
 * service. invoke clones the lambda through create and runs invokeSuspend once, and the body never
 * suspends.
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

public final class UnlockAchievementByIdAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final int $achievementIndex;

    public UnlockAchievementByIdAction(GameCenterBridge gamecenterbridge, int achievementIndex, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $achievementIndex = achievementIndex;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Carries only the bridge and the index into the new instance.
        return new UnlockAchievementByIdAction(this$0, $achievementIndex, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        UnlockAchievementByIdAction action = (UnlockAchievementByIdAction)create((CoroutineScope)scope, (Continuation)completion);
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
        // For example, index 0 becomes whatever id achievementIds holds for key 0. A null lookup
        // ends the step with no breadcrumb and no unlock.
        String achievementId = (String)this$0.achievementIds.get($achievementIndex);
        if (achievementId != null)
        {
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "unlockAchievement");
            GameCenterApi service = this$0.gameCenterService;
            // When no service is attached, the breadcrumb has already been logged but the unlock
            // is skipped without error.
            if (service != null)
            {
                service.unlockAchievement(achievementId);
            }
        }
        return Unit.INSTANCE;
    }
}
