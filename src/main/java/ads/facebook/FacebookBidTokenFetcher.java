/*
 * Runs as a Kotlin coroutine body that reads a bidder token from the com.facebook.ads
 * BidderTokenProvider for the bound activity and returns it in a successful bid result. create and
 * invoke each build a fresh copy bound to the same activity.
 */
package ads.facebook;

import ads.bidding.BidResult;

import android.app.Activity;

import app.concurrent2.TextHelpers;

import com.facebook.ads.BidderTokenProvider;

import java.util.Map;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ResultUtils;

public final class FacebookBidTokenFetcher extends SuspendLambda implements Function2 {
    public final Activity $activity;

    public FacebookBidTokenFetcher(Activity activity, Continuation continuation) {
        // Arity 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.$activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new FacebookBidTokenFetcher(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FacebookBidTokenFetcher) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Map map;
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The body has no suspension point, so it returns the bid result directly rather than the
        // suspended marker.
        ResultUtils.throwOnFailure(result);
        // The token sits under the single key "token"; getBidderToken runs on the calling thread.
        map = TextHelpers.mapOfPair("token", BidderTokenProvider.getBidderToken(this.$activity));
        return new BidResult.Success("Facebook", map, null, 4, null);
    }
}
