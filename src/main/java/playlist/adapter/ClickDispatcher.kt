/*
 * Routes clicks from one listener type to one of several actions chosen by kind, casting target
 * and arg to the types that branch expects. A kind paired with the wrong target or arg fails with
 * a ClassCastException only when the view is clicked. Kinds 0 and 1 pass a row's media id to a
 * String callback, 2 toggles mute, 3 opens a full-screen player, and 4 runs or defers a launch
 * task. Every other kind hands the click to ad SDK helpers or to an AdUnitHandler.
 */
package playlist.adapter

import adunits.AdUnitHandler
import android.app.Activity
import android.content.Intent
import android.view.TextureView
import android.view.View
import android.widget.RadioButton
import app.ads.dispatch.DispatchTask
import app.utils.ContextDrawables
import callbacks.DeferredTask
import com.inmobi.media.Vj_2
import com.inmobi.media.ads.network.inmobiJson.model.Image
import com.mbridge.msdk.config.dynamic.baseview.cusview.FeedBackLinerLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h1_2
import com.ixtenix.inventory.api.core.AdUnits
import com.smaato.sdk.core.mvvm.model.imagead.ImageAdContentView
import controls.MuteButton
import io.bidmachine.nativead.view.VideoPlayerActivity
import launch.LaunchAction
import logging.VideoLog
import media.VideoAsset
import player.PlayerController
import prepare.PreparationStep
import video.VideoPlayerView

// Shared click listener; [kind] selects which action runs on [target] and [arg].
class ClickDispatcher(val kind: Int, val target: Any?, val arg: Any?) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      // If the row has not been bound yet, mediaId is null and the click does nothing.
      0 -> { val vh = target as VideoViewHolder; vh.mediaId?.let { (arg as (String) -> Unit).invoke(it) } }
      1 -> { val vh = target as TitleViewHolder; vh.mediaId?.let { (arg as (String) -> Unit).invoke(it) } }
      // expanded also serves as the muted flag: it picks one of two drawable resources for the
      // icon, and the same value goes to setMuted.
      2 -> { val h = target as MuteButton; h.expanded = !h.expanded; val res = if (h.expanded) 2131231676 else 2131231677; h.button.setImageDrawable(ContextDrawables.getDrawable(arg as Activity, res)); (h.clickCallback as PlayerController).setMuted(h.expanded) }
      // A null asset, uri, path or player ends the click silently. The start position is the
      // current position only if the player is prepared and playing, otherwise 0. Playback pauses,
      // the view and listener are assigned to the activity's static fields, and a flag is added
      // when the context is not an Activity. Any failure to start is logged, not thrown.
      3 -> { val cc = target as VideoPlayerView; val sv = (arg as TextureView); val mr = cc.mediaAsset ?: return; val uri = (mr as VideoAsset).uri ?: return; val path = uri.path ?: return; val mp = cc.mediaPlayer ?: return; VideoLog.debug("Video has been clicked"); cc.clicked = true; val state = if (cc.isPrepared() && mp.isPlaying) mp.currentPosition else 0; cc.pausePlayback(); val ctx = sv.context; val act = sv.context; val ads = cc.controller?.eventListener(); VideoPlayerActivity.f = cc; VideoPlayerActivity.g = ads; val intn = Intent(act, VideoPlayerActivity::class.java); intn.putExtra("io.bidmachine.fileUri", path); intn.putExtra("io.bidmachine.seekTo", state); try { if (ctx !is Activity) { intn.addFlags(268435456) }; ctx.startActivity(intn) } catch (e: Throwable) { VideoLog.error(e) } }
      // PreparationStep.pendingCallback must hold the deferred task before start is called;
      // without preparation the task runs at once.
      4 -> { val cfg = target as LaunchAction; val act = arg as Activity; val task = DispatchTask(10, cfg, act); if (cfg.needsPreparation) { val deferred = DeferredTask(cfg, 26, task, false); PreparationStep.pendingCallback = deferred; PreparationStep.start(act) } else { task.run() } }
      5 -> FeedBackLinerLayout.b(target as FeedBackLinerLayout, arg as RadioButton, view)
      6 -> { val h = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.h_2; (h.a as h1_2).a(arg as String) }
      7 -> ImageAdContentView.b(target as ImageAdContentView, arg as View.OnClickListener?, view)
      8 -> Vj_2.a(target as Vj_2, arg as Image, view)
      else -> { val m = target as AdUnitHandler?; m?.handle(arg as AdUnits) }
    }
  }
}
