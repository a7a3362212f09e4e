/*
 * Emits the fixed TrackingEvent into the controller's events flow, suspending until its current
 * subscribers receive it.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import kotlinx.coroutines.CoroutineScope

private class ValueEmitter(private val renderer: VastRenderController, private val item: TrackingEvent) {
    internal suspend fun CoroutineScope.emitItem() =
        renderer.events.emit(item)
}
