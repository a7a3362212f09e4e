/*
 * Builds a VAST ad controller from AdData. It turns the click, impression and win-notice URLs into
 * lists for a UserEventBuilder, copies the tracking fields into TrackingData, and creates a
 * CompanionRenderer and a VastRenderer that share one coroutine scope. Starting and state come
 * only from the companion renderer. Destroying cancels the shared scope first and then destroys
 * the VastRenderer.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import android.content.Context
import androidx.media3.common.audio.d_2
import com.ironsource.Eh_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TrackingData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.AdManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastAdParams
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class VastRenderController(
    val dec: AdData,
    vastParams: VastAdParams?,
    companionIndex: Int,
    context: Context,
    customUserEventBuilderService: EventBuilderService,
    externalLinkHandler: ExternalLinkHandler,
    val linkHandler: AdManager,
) : RenderController {

    /**
     * Both renderers receive this scope, so cancelling it in destroy cancels the coroutines either
     * one started in it.
     */
    private val scope: CoroutineScope = Eh_2.r()
    private val adRenderer: CompanionRenderer =
        CompanionRenderer(companionIndex, scope, null)

    /**
     * A null URL field becomes an empty list, so the builder never gets a null list.
     */
    private val userEventBuilder: UserEventBuilder = UserEventBuilder(
        customUserEventBuilderService,
        clickUrls = dec.clickUrl?.let { d_2.I(it) } ?: emptyList(),
        impressionUrls = dec.impressionUrl?.let { d_2.I(it) } ?: emptyList(),
        winNoticeUrls = dec.winNoticeUrl?.let { d_2.I(it) } ?: emptyList(),
    )

    /**
     * With no replay or buffer, emit suspends until every subscriber takes the value, and a value
     * emitted with no subscribers is lost.
     */
    val events: MutableSharedFlow<Any> = MutableSharedFlow()
    val eventFlow: SharedFlow<Any> = events
    val adId: String = dec.adId
    val trackingData: TrackingData = TrackingData(
        dec.trackingDelay,
        dec.trackingTarget,
        dec.trackingStyle,
        dec.trackingOptions,
    )

    /**
     * If vastParams is null, model, width, height and url are all passed as null.
     */
    private val vastRenderer: VastRenderer = VastRenderer(
        vastParams?.model,
        vastParams?.width,
        vastParams?.height,
        vastParams?.url,
        scope,
        context,
        customUserEventBuilderService,
        externalLinkHandler,
        null,
    )

    override val state: StateFlow<*>
        get() = adRenderer.state

    /**
     * Only the companion renderer is started here; vastRenderer is only destroyed.
     */
    override fun start() {
        adRenderer.start()
    }

    override fun destroy() {
        scope.cancel()
        vastRenderer.destroy()
    }

}
