/*
 * Coroutine body that opens one leaderboard, given by its string id, when the player is
 * authenticated. Otherwise it stores the id on the bridge and starts sign-in through the window
 * manager with the bridge's activity. invoke clones the lambda through create and runs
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

public final class OpenLeaderboardAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;
    public final String $leaderboardId;

    public OpenLeaderboardAction(GameCenterBridge gamecenterbridge, String leaderboardId, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        $leaderboardId = leaderboardId;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Carries the bridge and leaderboard id into the new instance and ignores the value
        // argument.
        return new OpenLeaderboardAction(this$0, $leaderboardId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        OpenLeaderboardAction action = (OpenLeaderboardAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure held in the resumed value before any work is done.
        ResultKt.throwOnFailure(result);
        // The authentication state is read once, and the branch below depends only on this
        // snapshot.
        boolean authenticated = this$0.windowManager.isAuthenticated();
        String leaderboardId = $leaderboardId;
        if (authenticated)
        {
            // The breadcrumb is logged only on the authenticated path, even if the service then
            // turns out to be null.
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "openLeaderboard");
            GameCenterApi service = this$0.gameCenterService;
            if (service != null)
            {
                // Passes the bridge's gameCenterWindowListener along with the id. With no service
                // attached, nothing happens.
                service.openLeaderboard(leaderboardId, GameCenterBridge.access$getGameCenterWindowListener$p(this$0));
            }
        } else
        {
            // Not signed in yet: remember the request and start sign-in
            this$0.playerId = leaderboardId;
            // The id is stored before signIn is called, so it is already in place by the time
            // sign-in starts.
            this$0.windowManager.signIn(this$0.activity);
        }
        return Unit.INSTANCE;
    }
}
