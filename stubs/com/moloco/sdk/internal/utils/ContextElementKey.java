// Stand-in for the Moloco SDK's coroutine context key (com.moloco.sdk.internal.utils), which no
// registry serves: the key that ContextKeyElement carries.
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;

public final class ContextElementKey implements CoroutineContext.Key<ContextKeyElement> {
}
