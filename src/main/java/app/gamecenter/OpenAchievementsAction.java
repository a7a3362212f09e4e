/*
 * Coroutine body that opens the achievements screen when the bridge's window manager reports an
 * authenticated player. Otherwise it sets the bridge's pendingSync flag and starts sign-in with
 * the bridge's activity. Authentication is checked each time the body runs rather than when the
 * lambda is built.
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

public final class OpenAchievementsAction extends SuspendLambda
    implements Function2
{

    public final GameCenterBridge this$0;

    public OpenAchievementsAction(GameCenterBridge gamecenterbridge, Continuation continuation)
    {
        this$0 = gamecenterbridge;
        // Arity 2 matches Function2, called with a scope and a completion continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation)
    {
        // Only the bridge is captured, so every copy behaves the same.
        return new OpenAchievementsAction(this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        OpenAchievementsAction action = (OpenAchievementsAction)create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in the resumed value before any authentication check.
        ResultKt.throwOnFailure(result);
        if (this$0.windowManager.isAuthenticated())
        {
            // The breadcrumb is only logged on the authenticated path. A sign-in attempt leaves no
            // "openAchievements" trace.
            FelisErrorReporting.reportBreadcrumb(GameCenterBridge.access$getBreadcrumbTag$p(this$0), "openAchievements");
            GameCenterApi service = this$0.gameCenterService;
            if (service != null)
            {
                // Hands the bridge's gameCenterWindowListener to the service along with the
                // request. A missing service skips the call silently.
                service.openAchievements(GameCenterBridge.access$getGameCenterWindowListener$p(this$0));
            }
        } else
        {
            // Not signed in yet: remember the request and start sign-in
            this$0.pendingSync = true;
            // Nothing in this class reads pendingSync again, so any follow-up after sign-in has to
            // happen elsewhere.
            this$0.windowManager.signIn(this$0.activity);
        }
        return Unit.INSTANCE;
    }
}
