/*
 * Routes a view click to one behaviour chosen by the integer action fixed at construction, casting
 * the untyped target to whatever type that branch needs. Some branches call the target's own
 * handler, some flip a toggle, some reset track-selection parameters on a player held by a control
 * view or open its settings submenus, and one persists a sound preference. A target whose real
 * type does not match the action is not caught at construction: the cast in the chosen branch
 * throws ClassCastException when the click arrives. The branches share no state beyond the two
 * constructor fields, and the else branch handles every action outside 0 to 28.
 */
package app.ui.click

import app.ads.adapters.DreamBubbleAdapter
import android.view.View
import ad.banner.BannerAd2
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.m_2
import com.mbridge.msdk.config.dynamic.baseview.cusview.MoreOfferContainerView
import com.mbridge.msdk.config.dynamic.baseview.cusview.SoundImageView
import com.moloco.sdk.internal.c0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.h_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.G0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.R0_2
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import com.ixtenix.promo.news.ui.NewsVideoView
import com.smaato.sdk.core.mvvm.view.SmaatoSdkViewDelegate
import com.vungle.ads.internal.ui.view.n_2
import controls.AdViewHost
import controls.ButtonAnimationView
import controls.SettingsItemHolder
import controls.UpdatePriority
import dialogs.SimpleDialog
import helpers.CoroutineUtils
import io.bidmachine.PrivacySheetData
import io.bidmachine.nativead.view.VideoPlayerActivity
import items.StringItemHolder
import items.ValueItemHolder
import media.MediaControlView
import media.SettingsRowHolder
import media.TrackOptionsAdapter
import app.navigation.NavigationHost
import playback.PlaybackTracker
import playerbase.ListenerEntry
import playerimpl.CorePlayer
import privacy.PrivacySheetPresenter
import screens.HostedScreen
import app.tasks2.TaskRunnable
import util.AdUnitSwitchMap

/**
 * Click listener that dispatches to one of several targets, selected by [action].
 */
class ActionClickListener(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {
    /**
     * The clicked view is used only by branches that need its id or context or that forward it to
     * a static helper; the other branches ignore it.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> n_2.a(
                this.target as n_2,
                view
            )
            1 -> with (this.target as StringItemHolder) {
                listener(item.value)
            }
            2 -> with (this.target as ValueItemHolder) {
                listener(item)
            }
            3 -> with (this.target as UpdatePriority) {
                setToggleState(!toggleState)
            }
            4 -> with ((this.target as AdViewHost).controlView) {
                // The reset runs only when the player reports command 29 available, and a null
                // player counts as unavailable; otherwise the click does nothing and the menu
                // stays open.
                if ((player as ListenerEntry?)?.isCommandAvailable(29) == true) {
                    (player as CorePlayer).setTrackParameters(
                        (player as CorePlayer).getTrackParameters().buildUpon().clearOverridesOfType(1)
                            .setTrackTypeDisabled(1, false).build()
                    )
                    // Slot 1 of the menu descriptions is rewritten before the window closes, so
                    // the row shows the new text when the menu next opens.
                    menuAdapter.descriptions[1] = resources.getString(2132082920)
                    menuWindow.dismiss()
                }
            }
            5 -> with (this.target as SettingsItemHolder) {
                val bindingAdapterPosition = bindingAdapterPosition
                val controls = controlView
                val anchor = controls.anchorView
                // Position 0 opens the primary submenu and 1 the secondary one; any other
                // position, including -1 for a holder no longer bound, only dismisses the menu.
                if (bindingAdapterPosition == 0) {
                    controls.showSubmenu(controls.primaryAdapter, anchor)
                } else if (bindingAdapterPosition == 1) {
                    controls.showSubmenu(controls.secondaryAdapter, anchor)
                } else {
                    controls.menuWindow.dismiss()
                }
            }
            6 -> with ((this.target as AdViewHost).controlView) {
                // Uses the same guard as action 4 but resets text selection, setting the preferred
                // language to null and the role flags to 0. Unlike action 4, it leaves the menu
                // descriptions unchanged.
                if ((player as ListenerEntry?)?.isCommandAvailable(29) == true) {
                    (player as CorePlayer).setTrackParameters(
                        (player as CorePlayer).getTrackParameters().buildUpon().clearOverridesOfType(3).setIgnoredTextSelectionFlags(-3)
                            .setPreferredTextLanguage(null).setPreferredTextRoleFlags(0).build()
                    )
                    menuWindow.dismiss()
                }
            }
            7 -> with (this.target as ButtonAnimationView) {
                // Resetting first means an earlier animation's state does not carry into the new
                // one. A view id matching neither button only resets.
                reset()
                if (view.id == R.id.cvb_redraw) {
                    redrawAnimator.start()
                } else if (view.id == R.id.cvb_resume) {
                    resumeAnimator.start()
                }
            }
            8 -> with (this.target as ShowCaseFragment) {
                handleClick()
            }
            9 -> {
                val data = this.target as PrivacySheetData
                // The dialog context is resolved from the view's context and the view itself
                // rather than taken directly from view.context.
                val context = AdUnitSwitchMap.findDialogContext(view.context, view)
                PrivacySheetPresenter.show(context, data.privacySheetParams)
            }
            10 -> with (this.target as VideoPlayerActivity) {
                (d as PlaybackTracker?)?.reportPosition(c?.let { videoPlayer ->
                    if (videoPlayer.isPlaying == true) videoPlayer.currentPosition else 0
                } ?: 0, false);
                // The static field is cleared before the activity finishes, so nothing read from
                // it later sees this activity's value.
                VideoPlayerActivity.f = null
                runOnUiThread(TaskRunnable(this, 2))
                finish()
            }
            // The host comes from CoroutineUtils.getHost and must be a NavigationHost, or the cast
            // throws.
            11 -> with (CoroutineUtils.getHost(this.target as HostedScreen) as NavigationHost) {
                onNavigationClick()
            }
            12 -> with (this.target as SimpleDialog) {
                dismiss()
            }
            13 -> with (this.target as MediaControlView) {
                setToggleState(!toggleState)
            }
            14 -> with ((this.target as TrackOptionsAdapter).controlView) {
                // Mirrors action 4 but reads and writes the trackSelectionParameters property
                // directly instead of calling getter and setter methods.
                if (player?.isCommandAvailable(29) == true) {
                    player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(1).setTrackTypeDisabled(1, false).build()
                    menuAdapter.descriptions[1] = resources.getString(2132082920)
                    menuWindow.dismiss()
                }
            }
            15 -> with (this.target as SettingsRowHolder) {
                val bindingAdapterPosition = bindingAdapterPosition
                val controls = controlView
                val anchor = controls.anchorView
                if (bindingAdapterPosition == 0) {
                    controls.showSubmenu(controls.primaryAdapter, anchor)
                } else if (bindingAdapterPosition == 1) {
                    controls.showSubmenu(controls.secondaryAdapter, anchor)
                } else {
                    controls.menuWindow.dismiss()
                }
            }
            // Mirrors action 6 for this adapter type, with the same property access as action 14.
            16 -> with ((this.target as TrackOptionsAdapter).controlView) {
                if (player?.isCommandAvailable(29) == true) {
                    player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(3).setIgnoredTextSelectionFlags(-3)
                        .setPreferredTextLanguage(null).setPreferredTextRoleFlags(0).build()
                    menuWindow.dismiss()
                }
            }
            // Behaves the same as action 7.
            17 -> with (this.target as ButtonAnimationView) {
                reset();
                if (view.id == R.id.cvb_redraw) {
                    redrawAnimator.start();
                } else if (view.id == R.id.cvb_resume) {
                    resumeAnimator.start();
                }
            }
            18 -> with (this.target as DreamBubbleAdapter) {
                adapterCallback.onAdClicked()
            }
            19 -> with (this.target as BannerAd2) {
                onBannerClick()
            }
            20 -> with (this.target as NewsVideoView) {
                // Mode 0 is Context.MODE_PRIVATE. The preference is stored per app, not per view.
                val sharedPreferences = context.getSharedPreferences("NewsHelper.VideoNews", 0)
                // A missing key reads as true, so sound counts as on until the first toggle.
                val volume = sharedPreferences.getBoolean("soundPreference", true)
                // With no player, the click changes neither the volume nor the stored preference.
                if (player != null) {
                    // The stored flag is toggled. For example, stored true sets the volume to 0
                    // and stores false, and the next click sets it to 0.8 and stores true. apply()
                    // writes asynchronously, so the new value may not yet be on disk when this
                    // returns.
                    if (volume) {
                        player!!.volume = 0f
                        sharedPreferences.edit().putBoolean("soundPreference", false).apply()
                        soundButton.setImageResource(2131231680)
                    } else {
                        player!!.volume = 0.8f
                        sharedPreferences.edit().putBoolean("soundPreference", true).apply()
                        soundButton.setImageResource(2131231681)
                    }
                }
            }
            // This branch and actions 23 and 24 pass the target and the clicked view to a static
            // function on the target's class, so the view reaches that code.
            21 -> MaxNativeAdView.b(this.target as MaxNativeAd, view)
            22 -> with (this.target as m_2) {
                e()
            }
            23 -> MoreOfferContainerView.c(this.target as MoreOfferContainerView, view)
            24 -> SoundImageView.b(this.target as SoundImageView, view)
            25 -> with (this.target as c0_2) {
                a()
            }
            // Passes a fixed string constant to the object held in the target's field.
            26 -> ((this.target as h_2).a as h1_2).a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
            27 -> (this.target as G0_2).e()
            28 -> (this.target as R0_2).b()
            else -> SmaatoSdkViewDelegate.b(this.target as SmaatoSdkViewDelegate, view)
        }
    }
}
