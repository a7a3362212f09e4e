/*
 * Coroutine body that opens a leaderboard chosen by index. When the player is authenticated, it
 * maps the index through the bridge's leaderboardIds table and opens that leaderboard on the
 * game-center service. When not authenticated, it stores the raw index in pendingRequest and
 * starts sign-in with the bridge's activity. invoke clones the lambda through create and runs
 * invokeSuspend once.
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

public final class OpenLeaderboardByIdAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final int $leaderboardIndex;

    public OpenLeaderboardByIdAction(GameCenterBridge gamecenterbridge, int leaderboardIndex, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $leaderboardIndex = leaderboardIndex;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Only the bridge and the index are carried into the copy.
        return new OpenLeaderboardByIdAction(this$0, $leaderboardIndex, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        OpenLeaderboardByIdAction action = (OpenLeaderboardByIdAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure held in the resumed value before authentication is checked.
        ResultKt.throwOnFailure(result);
        boolean authenticated = this$0.windowManager.isAuthenticated();
        int leaderboardIndex = $leaderboardIndex;
        if (authenticated)
        {
            // The index is mapped only on the authenticated path. For example, index 2 becomes
            // whatever id leaderboardIds holds for key 2, and a null result ends the step with no
            // breadcrumb.
            String leaderboardId = (String)this$0.leaderboardIds.get(leaderboardIndex);
            if (leaderboardId != null)
            {
                FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "openLeaderboard");
                GameCenterApi service = this$0.gameCenterService;
                if (service != null)
                {
                    // Passes the bridge's gameCenterWindowListener along with the resolved id. A
                    // null service skips the call.
                    service.openLeaderboard(leaderboardId, GameCenterBridge.access$getGameCenterWindowListener$p(this$0));
                }
            }
        } else
        {
            // Not signed in yet: remember the request and start sign-in
            this$0.pendingRequest = leaderboardIndex;
            // The index stored just before this is kept raw and unchecked, so it is not known to
            // map to an id until it is looked up later.
            this$0.windowManager.signIn(this$0.activity);
        }
        return Unit.INSTANCE;
    }
}
