/*
 * Publishes INTERSTITIAL_SHOW on the AdManager's ad event bus from a coroutine body that finishes
 * with unit and has no suspension points. invoke() first calls create() to get a fresh copy tied
 * to the completion continuation, then runs that copy's invokeSuspend with unit.
 */
package app.ads;

import adevents.AdEventBus;
import adevents.AdEventDispatcher;
import adevents.AdEventType;

import concurrency.CoroutineScope;

import coroutines.Continuation;

import functions.Function2;

import intrinsics.CoroutineSingletons;

import results.ResultUtils;

import runtime.UnitValue;

import suspension.AdShowScope;

public final class InterstitialShowCoroutine extends AdShowScope implements Function2 {
    public final AdManager adManager;

    public InterstitialShowCoroutine(AdManager adManager, Continuation continuation) {
        super(2, continuation);
        this.adManager = adManager;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InterstitialShowCoroutine(this.adManager, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value, so dispatch happens only after a successful start.
        ResultUtils.throwOnFailure(result);
        AdEventBus adEventBus = this.adManager.adEventBus;
        AdEventType adEventType = AdEventType.INTERSTITIAL_SHOW;
        ((AdEventDispatcher) adEventBus).dispatch(adEventType);
        return UnitValue.VALUE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        InterstitialShowCoroutine coroutine = (InterstitialShowCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        UnitValue unit = UnitValue.VALUE;
        // The body's return value is dropped and invoke returns unit itself; both are unit anyway.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
