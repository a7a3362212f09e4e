/*
 * Builds a coroutine context element whose key is supplied at construction, so one class can sit
 * in a CoroutineContext under different keys. fold, get, minusKey and plus all delegate to
 * Kotlin's default element behaviour, which treats the element as a one-entry context matched by
 * its key.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextKeyElement implements CoroutineContext.Element {
    public final ContextElementKey key;

    public ContextKeyElement(ContextElementKey key) {
        this.key = key;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return (R) CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return (E) CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    /**
     * get and minusKey compare against this value, so a lookup finds this element only with a key
     * equal to the one passed to the constructor.
     */
    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
