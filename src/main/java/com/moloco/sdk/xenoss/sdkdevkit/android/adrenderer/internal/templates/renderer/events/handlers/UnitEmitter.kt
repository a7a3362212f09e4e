package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers

import kotlinx.coroutines.CoroutineScope

/**
 * Emits [Unit] into the owner's event flow.
 */
internal class UnitEmitter(private val owner: UnitEventSource) {
    internal suspend fun CoroutineScope.emitUnit() = owner.events.emit(Unit)
}
