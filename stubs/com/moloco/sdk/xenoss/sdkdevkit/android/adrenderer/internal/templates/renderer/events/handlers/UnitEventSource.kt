// Stand-in for the Moloco SDK's ad renderer event owner, which no registry serves: the flow of
// Unit events that UnitEmitter emits into.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers

import kotlinx.coroutines.flow.MutableSharedFlow

internal interface UnitEventSource {
    val events: MutableSharedFlow<Unit>
}
