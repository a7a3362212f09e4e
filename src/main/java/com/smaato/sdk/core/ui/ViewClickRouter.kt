/*
 * Dispatches every click to one of many handlers, picked by the integer mode fixed at
 * construction, after casting the stored object to the type that mode expects. Most branches hand
 * the object and the clicked view to a static helper on the target's class. Others act inline:
 * closing a web view fragment and navigating up, hiding player menus, seeking to a chosen cue,
 * opening a logo's click-through address, or running a stored action. Any mode outside 0 to 28
 * falls through to the final branch, which treats the object as an ActionOwner.
 */
package com.smaato.sdk.core.ui

import utils.CoroutineUtils
import app.navigation.NavigationHost
import android.content.Intent
import android.net.Uri
import android.view.View
import com.inmobi.media.G3_2
import com.inmobi.media.Mm_2
import com.inmobi.media.Nm_2
import com.inmobi.media.S3
import com.jwplayer.ui.views.CastingMenuView
import com.jwplayer.ui.views.ChaptersView
import com.jwplayer.ui.views.ControlsContainerView
import com.jwplayer.ui.views.LogoView
import com.mbridge.msdk.config.dynamic.baseview.ComponentButton
import com.mbridge.msdk.config.dynamic.baseview.ComponentFrameLayout
import com.mbridge.msdk.config.dynamic.baseview.ComponentGridView
import com.mbridge.msdk.config.dynamic.baseview.ComponentHorizontalScrollView
import com.mbridge.msdk.config.dynamic.baseview.ComponentImageView
import com.mbridge.msdk.config.dynamic.baseview.ComponentInduceClickView
import com.mbridge.msdk.config.dynamic.baseview.ComponentLinearLayout
import com.mbridge.msdk.config.dynamic.baseview.ComponentListView
import com.mbridge.msdk.config.dynamic.baseview.ComponentRelativeLayout
import com.mbridge.msdk.config.dynamic.baseview.ComponentScrollView
import com.mbridge.msdk.config.dynamic.baseview.ComponentTextView
import com.mbridge.msdk.config.dynamic.baseview.webview.ComponentWebView
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.smaato.sdk.nativead.view.NativeAdRendererImpl
import com.smaato.sdk.nativead.view.RendererHelper
import com.smaato.sdk.richmedia.widget.ClosableView
import com.taurusx.tax.x.l0_2
import net.pubnative.lite.sdk.models.NativeAd
import adapters.ActionHolder
import adapters.PlayerBinder
import widgets.ClosableOwner
import actions.ActionOwner
import models.Cue

/** Routes a click to the target object according to [mode]. */
class ViewClickRouter(val fragment: Any, val mode: Int) : View.OnClickListener {
    /**
     * Every branch returns right after its work, so exactly one handler runs per click.
     */
    override fun onClick(v: View) {
        val target: Any = fragment
        when (mode) {
            0 -> { WatermarkImageButton.a(target as WatermarkImageButton, v); return }
            1 -> { NativeAdRendererImpl.b(target as NativeAdRendererImpl, v); return }
            // Unlike its neighbours, this helper takes the view first and treats the target only
            // as a Runnable.
            2 -> { RendererHelper.b(v, target as Runnable); return }
            3 -> { ClosableView.a(target as ClosableView, v); return }
            4 -> { l0_2.a(target as l0_2, v); return }
            5 -> { ComponentButton.a(target as ComponentButton, v); return }
            6 -> { ComponentFrameLayout.a(target as ComponentFrameLayout, v); return }
            7 -> { ComponentGridView.a(target as ComponentGridView, v); return }
            8 -> { ComponentHorizontalScrollView.a(target as ComponentHorizontalScrollView, v); return }
            9 -> { ComponentImageView.a(target as ComponentImageView, v); return }
            10 -> { ComponentInduceClickView.a(target as ComponentInduceClickView, v); return }
            11 -> { ComponentLinearLayout.a(target as ComponentLinearLayout, v); return }
            12 -> { ComponentListView.a(target as ComponentListView, v); return }
            13 -> { ComponentRelativeLayout.a(target as ComponentRelativeLayout, v); return }
            14 -> { ComponentScrollView.a(target as ComponentScrollView, v); return }
            15 -> { ComponentTextView.a(target as ComponentTextView, v); return }
            16 -> { ComponentWebView.a(target as ComponentWebView, v); return }
            17 -> {
                val webViewFragment = target as WebViewFragment
                // The flag is set before navigating up, so it is already true while navigation
                // removes the fragment.
                webViewFragment.closing = true
                (CoroutineUtils.navigationHostOf(webViewFragment) as NavigationHost).navigateUp()
                return
            }
            18 -> { G3_2.a(target as G3_2, v); return }
            19 -> { Mm_2.a(target as Nm_2, v); return }
            20 -> { S3.a(target as S3, v); return }
            // This only hides the casting menu; mode 22 also tells the controller that its menu
            // closed.
            21 -> { (target as CastingMenuView).q.setVisible(false); return }
            22 -> {
                val state = (target as ChaptersView).q
                state.setVisible(false)
                state.controller.onMenuClosed()
                return
            }
            23 -> {
                val ignored = ControlsContainerView.G
                (target as ControlsContainerView).n()
                return
            }
            24 -> {
                val logoView = target as LogoView
                val clickThrough = logoView.r.clickThrough
                // The click-through URL is wrapped in an ACTION_VIEW intent and started from the
                // logo view's own context.
                val intent = Intent("android.intent.action.VIEW", Uri.parse(clickThrough.url))
                logoView.context.startActivity(intent)
                return
            }
            25 -> { (target as NativeAd).onNativeClick(v); return }
            26 -> {
                val binder = target as PlayerBinder
                // The cue comes from the clicked view's tag, so each view using this mode must be
                // tagged with a Cue, or the cast throws.
                val cue = v.tag as Cue
                val state = binder.controlsState
                val time = cue.time
                val controller = state.controller
                // The seek happens first, then the menu is hidden and the controller is told it
                // closed, the same closing steps as mode 22.
                controller.seekTo(time)
                state.setVisible(false)
                controller.onMenuClosed()
                return
            }
            27 -> {
                val action = (target as ActionHolder).action
                // If no action is set, the safe call makes the click do nothing.
                action?.run()
                return
            }
            28 -> { target as ClosableOwner; return }
            else -> { (target as ActionOwner).action.invoke(); return }
        }
    }
}
