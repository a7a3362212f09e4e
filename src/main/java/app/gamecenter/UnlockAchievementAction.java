/*
 * Coroutine body that logs an "unlockAchievement" breadcrumb and asks the bridge's game-center
 * service to unlock the achievement named by $achievementId. invoke clones the lambda through
 * create and runs invokeSuspend once. Nothing in the body suspends.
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

public final class UnlockAchievementAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final String $achievementId;

    public UnlockAchievementAction(GameCenterBridge gamecenterbridge, String achievementId, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $achievementId = achievementId;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Only the bridge and the id are carried into the copy, and the value argument is ignored.
        return new UnlockAchievementAction(this$0, $achievementId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        UnlockAchievementAction action = (UnlockAchievementAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        // The result of invokeSuspend is discarded, and callers always get Unit.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure held in the resumed value before anything is logged.
        ResultKt.throwOnFailure(result);
        // Logged before the null check, so the breadcrumb appears even when no service is attached
        // and the unlock is skipped.
        FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "unlockAchievement");
        GameCenterApi service = this$0.gameCenterService;
        if (service != null)
        {
            service.unlockAchievement($achievementId);
        }
        return Unit.INSTANCE;
    }
}
