/*
 * Coroutine body that logs a "submitGameScore" breadcrumb and submits $score to the leaderboard
 * named by $leaderboardId through the bridge's game-center service. invoke clones the lambda
 * through create and runs invokeSuspend once. The body never suspends, so the submission call
 * happens inside that one run.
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

public final class SubmitGameScoreAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final String $leaderboardId;
    /**
     * Kept as a long, so scores beyond the int range pass through unchanged.
     */
    public final long $score;

    public SubmitGameScoreAction(GameCenterBridge gamecenterbridge, String leaderboardId, long score, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $leaderboardId = leaderboardId;
        $score = score;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Only the bridge, id and score are carried into the copy.
        return new SubmitGameScoreAction(this$0, $leaderboardId, $score, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        SubmitGameScoreAction action = (SubmitGameScoreAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure held in the resumed value, so nothing is logged or sent after a
        // failed start.
        ResultKt.throwOnFailure(result);
        // Logged before the service null check, so the breadcrumb appears even when the submission
        // is skipped.
        FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "submitGameScore");
        GameCenterApi service = this$0.gameCenterService;
        if (service != null)
        {
            service.submitScore($leaderboardId, $score);
        }
        return Unit.INSTANCE;
    }
}
