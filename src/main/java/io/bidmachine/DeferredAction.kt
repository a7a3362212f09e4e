/*
 * Packs fourteen numbered actions and a fallback into one zero-argument function object. invoke
 * casts the stored target to the type its kind expects, performs that single action and returns
 * its result. A target of the wrong type for its kind fails with a ClassCastException, and only
 * when invoked.
 */
package io.bidmachine

import actions.ActionOwner
import adstate.AdStateScope
import adstate.ScopedAdState
import android.content.res.Configuration
import android.webkit.ConsoleMessage
import animation.ExitAnimation
import com.explorestack.protobuf.dalsanex.Context
import com.moloco.sdk.internal.error.api.a_2
import com.smaato.sdk.video.ad.c_2
import dialogs.Dismissible
import drawing.DrawHost
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import logging.ErrorLogger
import node.NodeOwnerLookup
import owner.OwnerView
import privacy.DispatcherHolder
import ads.privacy.PlatformPrivacySettings
import privacy.PrivacyParser
import provider.Provider
import render.RenderTarget
import rendering.Renderer
import tasks.Task
import transition.ExitHelper

/** Runs one deferred action on [target], selected by [kind]. */
class DeferredAction(private val target: Any?, val kind: Int) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as Context.Device.Builder).setIfa("00000000-0000-0000-0000-000000000000")
                Unit
            }
            1 -> {
                // Reuses the renderer's errorConfig if it is set, otherwise builds one from
                // a_2(23) and stores it back so later calls share it; the config is this branch's
                // result.
                val renderer = target as RenderTarget
                (renderer.errorConfig ?: a_2(23).let { config ->
                    renderer.errorConfig = config
                    config
                }).also { config ->
                    if (config.c == null) {
                        // Runs only while c is null. The renderer's owner must be an OwnerView,
                        // and B is called inside also, before the graphics context is assigned to
                        // c.
                        val ownerView = NodeOwnerLookup.ownerOf(renderer) as OwnerView
                        config.c = ownerView.getGraphicsContext().also {
                            config.B()
                        }
                    }
                }
            }
            2 -> (target as Renderer).render()
            // replace removes every occurrence of the prefix, not only a leading one.
            3 -> (target as ConsoleMessage).message()
                .replace("AppodealAlert:", "")
            // A landscape configuration gives "onConfigurationChanged: LANDSCAPE".
            4 -> "onConfigurationChanged: " + mapOrientation((target as Configuration).orientation)
            // provide returns a function that is called at once, and its result is returned.
            5 -> Provider.provide(target as Provider)()
            6 -> (target as ScopedAdState).let { state -> AdStateScope(state, state.coroutineDispatchers) }
            7 -> (target as ActionOwner).onCloseClickListener.invoke()
            8 -> Unit.also { unit ->
                (target as DrawHost).drawInvalidation = unit
            }
            // Each call builds a new scope; SupervisorJob keeps one failed child from cancelling
            // its siblings.
            9 -> CoroutineScope(
                SupervisorJob() + DispatcherHolder.dispatcher(target as DispatcherHolder),
            )
            // Null or empty consent yields null without parsing; a parse failure is reported and
            // also yields null.
            10 -> (target as PlatformPrivacySettings).tcfV2
                ?.takeIf { consent -> consent.isNotEmpty() }
                ?.let { consent ->
                    try {
                        PrivacyParser.parse(consent)
                    } catch (throwable: Throwable) {
                        ErrorLogger.logger.report(throwable)
                        null
                    }
                }
            11 -> (target as Task).run()
            12 -> (target as c_2).run()
            13 -> (target as Dismissible).dismiss()
            else -> ExitHelper.getExitFinished(target as ExitAnimation)
        }
    }

    companion object {
        private fun mapOrientation(orientation: Int): String =
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
                Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
                Configuration.ORIENTATION_UNDEFINED -> "UNDEFINED"
                else -> "UNKNOWN"
            }
    }
}
