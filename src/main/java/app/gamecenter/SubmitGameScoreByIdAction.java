/*
 * Coroutine body that submits $score to a leaderboard chosen by index. It resolves the index to an
 * id through the bridge's leaderboardIds table, then logs a "submitGameScore" breadcrumb and calls
 * the game-center service. invoke clones the lambda through create and runs invokeSuspend once,
 * and the body never suspends.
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

public final class SubmitGameScoreByIdAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final int $leaderboardIndex;
    public final long $score;

    public SubmitGameScoreByIdAction(GameCenterBridge gamecenterbridge, int leaderboardIndex, long score, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $leaderboardIndex = leaderboardIndex;
        $score = score;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Carries the bridge, index and score into the new instance and ignores the value
        // argument.
        return new SubmitGameScoreByIdAction(this$0, $leaderboardIndex, $score, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        SubmitGameScoreByIdAction action = (SubmitGameScoreByIdAction)create((CoroutineScope)scope, (Continuation)completion);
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
        // For example, index 1 becomes whatever id leaderboardIds holds for key 1. A null result
        // drops the score with no breadcrumb.
        String leaderboardId = (String)this$0.leaderboardIds.get($leaderboardIndex);
        if (leaderboardId != null)
        {
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "submitGameScore");
            GameCenterApi service = this$0.gameCenterService;
            // With no service attached, the breadcrumb has still been logged but the score is not
            // sent.
            if (service != null)
            {
                service.submitScore(leaderboardId, $score);
            }
        }
        return Unit.INSTANCE;
    }
}
