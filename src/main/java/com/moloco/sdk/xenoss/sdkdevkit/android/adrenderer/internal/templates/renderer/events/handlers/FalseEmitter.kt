package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers

import kotlinx.coroutines.CoroutineScope

/**
 * Emits `false` into the owner's event flow.
 */
internal class FalseEmitter(private val owner: EventSource) {
    internal suspend fun CoroutineScope.emitFalse() = owner.events.emit(false)
}
