/*
 * Builds the Compose screens that host an ad WebView, gate closing behind a skip delay and show a
 * privacy button. Both screen functions keep a canClose flag that starts true only when skipOption
 * is 0. They pass the renderer a callback that sets the flag once a close or skip button appears,
 * and they route the system back press through invokeIfTrue, so back closes the ad only after that
 * point. AdWebViewRenderer is a function value: createBackgroundRenderer shows only the WebView,
 * while createCloseCountdownButtonRenderer delegates to renderAdContainerContent, which stacks the
 * WebView, the countdown button and the privacy button in a Box.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import activityeffect.ActivityEffect

import android.app.Activity
import android.content.Context
import android.webkit.WebView

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.moloco.sdk.service_locator.externalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdWebViewRendererParams
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdOverlay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdSkipCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.PrivacyButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CountdownTime
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import webviewhost.AdWebView

/**
 * Opened through the external link handler when the privacy button is clicked.
 */
private const val PRIVACY_URL = "https://cdn.adprivacy.example/privacy.html"

/**
 * Passed by createCloseCountdownButtonRenderer as the padding around the privacy button.
 */
val defaultPadding: Dp = 12.dp

/**
 * Runs the renderer inside a ComposeView hosted by AndroidView instead of calling it directly, so
 * the renderer composes in its own view; back handling uses the same canClose gate as
 * renderAdWebView.
 */
@Composable
internal fun renderCloseableAdScreen(
    activity: Activity,
    webView: WebView,
    skipOption: Int,
    onButtonRendered: (Any) -> Unit,
    onClose: () -> Unit,
    adWebViewRenderer: AdWebViewRenderer,
    adWebViewRendererParams: AdWebViewRendererParams,
    onCloseOrSkipButtonShown: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Closing is allowed right away only when there is no skip delay
        val canClose = remember(skipOption) { MutableStateFlow(skipOption == 0) }

        // Keying on every captured input keeps one factory lambda across recompositions while they
        // stay equal; a new instance of any key, such as a fresh onClose lambda, yields a new
        // factory.
        val factory = remember(
            adWebViewRenderer,
            webView,
            skipOption,
            canClose,
            onButtonRendered,
            onClose,
            onCloseOrSkipButtonShown,
            adWebViewRendererParams,
        ) {
            { context: Context ->
                ComposeView(context).apply {
                    setContent {
                        adWebViewRenderer(
                            webView,
                            skipOption,
                            onButtonRendered,
                            onClose,
                            {
                                // Set before notifying, so a back press is already honoured by the
                                // time onCloseOrSkipButtonShown runs.
                                canClose.value = true
                                onCloseOrSkipButtonShown()
                            },
                            adWebViewRendererParams,
                        )
                    }
                }
            }
        }
        AndroidView(factory = factory)

        // invokeIfTrue reads canClose when back is pressed, not when this lambda is built, so the
        // remembered lambda sees updates made later by the renderer callback.
        val onBack = remember(canClose, onClose) { { invokeIfTrue(canClose, onClose) } }
        // Enabled is always true, so back presses are consumed here even while canClose is false,
        // and in that case they do nothing.
        BackHandler(true, onBack)

        ActivityEffect(activity)
    }
}

/**
 * Calls the renderer directly inside a Crossfade and draws AdOverlay above it, both driven by the
 * view model's ad state.
 */
@Composable
internal fun renderAdWebView(
    activity: Activity,
    adViewModel: AdViewModel,
    webView: WebView,
    skipOption: Int,
    onButtonRendered: (Any) -> Unit,
    onClose: () -> Unit,
    adWebViewRenderer: AdWebViewRenderer,
    adWebViewRendererParams: AdWebViewRendererParams,
    adCountdownButton: AdCountdownButton,
    overlayContent: @Composable (AdViewState) -> Unit,
    onCloseOrSkipButtonShown: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("MraidAdContainerScreen"),
    ) {
        // Closing is allowed right away only when there is no skip delay
        val canClose = remember(skipOption) { MutableStateFlow(skipOption == 0) }
        // Collected as Compose state, so every new AdViewState recomposes both the Crossfade and
        // the overlay.
        val adState by adViewModel.adState.collectAsState()

        // A new adState starts a crossfade; the content does not use the incoming state, so both
        // sides call the renderer with the same WebView and arguments.
        Crossfade(targetState = adState) {
            adWebViewRenderer(
                webView,
                skipOption,
                onButtonRendered,
                onClose,
                {
                    canClose.value = true
                    onCloseOrSkipButtonShown()
                },
                adWebViewRendererParams,
            )
        }

        // Declared after the renderer, so it draws on top of it in the Box.
        AdOverlay(adViewModel, adState, overlayContent, adCountdownButton)

        val onBack = remember(canClose, onClose) { { invokeIfTrue(canClose, onClose) } }
        BackHandler(true, onBack)

        ActivityEffect(activity)
    }
}

/**
 * Stacks the WebView, an optional skip countdown button and the privacy button, later children
 * drawing on top; closeButtonShown is owned by the caller and set to true when the countdown
 * button reports it is shown.
 */
@Composable
private fun renderAdContainerContent(
    view: WebView,
    skipOption: Int,
    closeButtonShown: MutableState<Boolean>,
    onButtonRendered: (Any) -> Unit,
    onClose: () -> Unit,
    onCloseOrSkipButtonShown: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    adCountdownButton: AdCountdownButton? = defaultAdCountdownButton(),
    adWebViewRendererParams: AdWebViewRendererParams,
    moreInfoButtonPadding: Dp,
    countdownEnabled: Boolean,
    countdownFlow: Flow<Boolean>? = null,
) {
    Box(modifier = modifier.fillMaxSize().background(backgroundColor)) {
        AdWebView(view, Modifier.fillMaxSize(), adWebViewRendererParams)

        if (adCountdownButton != null) {
            // A negative skip option counts as no delay
            val countdown = remember(skipOption) {
                // Clamped before toUInt because a negative Int would wrap to a huge value, for
                // example -3 would become 4294967293; with the clamp, -3 gives 0 and 5 gives 5.
                CountdownTime((if (skipOption < 0) 0 else skipOption).toUInt())
            }
            // Marks the button as shown in the caller's state before forwarding the notice, so the
            // next recomposition passes true to AdSkipCountdownButton.
            val onCountdownButtonShown = remember(closeButtonShown, onCloseOrSkipButtonShown) {
                {
                    closeButtonShown.value = true
                    onCloseOrSkipButtonShown()
                }
            }
            AdSkipCountdownButton(
                countdown,
                closeButtonShown.value,
                onCountdownButtonShown,
                onClose,
                onButtonRendered,
                adCountdownButton,
                countdownEnabled,
                countdownFlow,
            )
        }

        // Pins the privacy button to the bottom-start corner, inset by the given padding.
        val moreInfoModifier = Modifier.align(Alignment.BottomStart).padding(moreInfoButtonPadding)
        val linkHandler = externalLinkHandler()
        // PRIVACY_URL is a constant, so in practice the lambda is rebuilt only when the link
        // handler changes.
        val openLink = remember(linkHandler, PRIVACY_URL) { { url: String -> linkHandler.open(url) } }
        val moreInfoButton: @Composable BoxScope.((Any) -> Unit) -> Unit = { onRendered ->
            PrivacyButton(
                modifier = moreInfoModifier,
                onClick = { openLink(PRIVACY_URL) },
                onButtonRendered = onRendered,
            )
        }
        moreInfoButton(onButtonRendered)
    }
}

/**
 * Calls fn only if the flag holds true at call time; false is a no-op.
 */
internal fun invokeIfTrue(value: MutableStateFlow<Boolean>, fn: () -> Unit) {
    if (value.value) {
        fn()
    }
}

/**
 * Ignores every renderer argument except the WebView and sets the given ARGB colour as its
 * background when the AndroidView is created.
 */
fun createBackgroundRenderer(
    backgroundColor: Int = android.graphics.Color.BLACK,
): AdWebViewRenderer = { webView, _, _, _, _, _ ->
    AndroidView(factory = { webView.apply { setBackgroundColor(backgroundColor) } })
}

/**
 * countdownFlow is left null and countdownEnabled false; closeButtonShown is remembered per
 * renderer composition, and a null from adCloseCountdownButton leaves out the countdown button.
 */
fun createCloseCountdownButtonRenderer(
    backgroundColor: Color = Color.Black,
    adCloseCountdownButton: @Composable () -> AdCountdownButton? = { defaultAdCountdownButton() },
): AdWebViewRenderer = { webView, skipOption, onButtonRendered, onClose, onCloseOrSkipButtonShown, params ->
    renderAdContainerContent(
        view = webView,
        skipOption = skipOption,
        closeButtonShown = remember { mutableStateOf(false) },
        onButtonRendered = onButtonRendered,
        onClose = onClose,
        onCloseOrSkipButtonShown = onCloseOrSkipButtonShown,
        backgroundColor = backgroundColor,
        adCountdownButton = adCloseCountdownButton(),
        adWebViewRendererParams = params,
        moreInfoButtonPadding = defaultPadding,
        countdownEnabled = false,
    )
}
