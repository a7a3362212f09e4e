/*
 * Packs an int argument, a task selector and an untyped target into a Runnable. run() switches on
 * taskType, casts target to the type that branch expects and hands it argument. The branches cover
 * media pipeline events, audio focus changes, view visibility, several ad SDK hooks, a side sheet,
 * a state holder and reading the install referrer. Callers must pair each taskType with a target
 * of the matching type, because a mismatch throws ClassCastException inside run. The only branch
 * that catches throwables from its own body is the install referrer branch.
 */
package app.misc

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.view.View
import androidx.media3.common.audio.b_2
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import com.android.installreferrer.api.InstallReferrerClient
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.material.sidesheet.SideSheetBehavior
import com.inmobi.media.Ha
import com.inmobi.media.i2_2
import com.kpadplayer.sdk.ads.internal.html_view.HtmlViewWrapper
import com.kpadplayer.sdk.platforms.BaseUnityBridge
import components.StateHolder
import diagnostics.Diagnostics
import events.ListenerEvent
import installref.ReferrerSession
import io.bidmachine.InstallInfoProvider
import io.bidmachine.t0_2
import io.bidmachine.u0_2
import net.pubnative.lite.sdk.mraid.MRAIDView
import playback.FocusManager
import referrer.AppInsets
import reporting.ErrorReporter
import widgets.ViewController

class DispatchRunnable(
    val argument: Int,
    val taskType: Int,
    val target: Any?
) : Runnable {

    /**
     * The flag is not stored, and taskType is fixed at 0, which selects the media pipeline branch
     * of run().
     */
    constructor(target: MediaPipeline, argument: Int, flag: Boolean) : this(argument, 0, target)

    /**
     * Runs for taskType 10, with argument holding the install referrer response code. Only 0,
     * which is OK in the install referrer API, reads and stores the details. return@saving leaves
     * just the saving block, so endConnection still runs after a skipped save or a caught error.
     */
    fun fetchInstallReferrer() {
        val bundle = (target as AppInsets).session as ReferrerSession
        val responseCode = argument
        val referrerClient = bundle.client as InstallReferrerClient
        if (responseCode == 0) run saving@{
            val installInfoProvider = bundle.provider as InstallInfoProvider
            val preferences: SharedPreferences
            val editAction: t0_2
            try {
                val installReferrer = referrerClient.installReferrer
                val info = installInfoProvider.toInstallInfo(installReferrer)
                // Nothing worth storing when every value is missing or zero
                if (info.referrer == null && info.version == null &&
                    (info.clickTimestamp == null || info.clickTimestamp == 0L) &&
                    (info.installBeginTimestamp == null || info.installBeginTimestamp == 0L) &&
                    (info.serverClickTimestamp == null || info.serverClickTimestamp == 0L) &&
                    (info.serverInstallBeginTimestamp == null || info.serverInstallBeginTimestamp == 0L) &&
                    info.instantParam == null
                ) {
                    return@saving
                }
                // The in-memory installInfo is set before the preferences write, so it keeps the
                // new info even if the write later fails.
                installInfoProvider.installInfo = info
                preferences = u0_2.a(bundle.context as Context)
                editAction = t0_2(info)
            } catch (throwable: Throwable) {
                ErrorReporter.report(throwable)
                return@saving
            }
            // A failure while editing or applying the preferences is swallowed without a report,
            // while failures while reading go to ErrorReporter.
            try {
                val editor = preferences.edit()
                editAction.invoke(editor)
                editor.apply()
            } catch (throwable: Throwable) {
            }
        }
        referrerClient.endConnection()
    }

    override fun run() {
        when (taskType) {
            0 -> {
                val pipeline = target as MediaPipeline
                // argument indexes pipeline.tracks, so an out-of-range value throws before any
                // event is sent.
                val trackIndex = (pipeline.tracks[argument].info as TrackInfo).index
                val dispatcher = pipeline.eventDispatcher
                // The event goes out with code 1033 and a ListenerEvent(23), stamped with the
                // dispatcher's current event time.
                dispatcher.send(dispatcher.currentEventTime(), 1033, ListenerEvent(23))
            }
            1 -> {
                val focusManager = (target as b_2).c as FocusManager
                // argument is an AudioManager focus change. -3 (transient loss, may duck) sets
                // state 3. -2 (transient loss) updates the engine and sets state 2. -1 (loss)
                // updates the engine and abandons focus. 1 (gain) sets state 1 and updates the
                // engine. Any other value only logs a warning.
                val focusChange = argument
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange != 1) {
                            Diagnostics.logWarning()
                        } else {
                            focusManager.setFocusState(1)
                            val callback = focusManager.playerCallback
                            if (callback != null) {
                                val engine = callback.engine
                                engine.updatePlayWhenReady(1, 1, engine.isPlayWhenReady())
                            }
                        }
                    } else {
                        val callback = focusManager.playerCallback
                        if (callback != null) {
                            val engine = callback.engine
                            val playWhenReady = engine.isPlayWhenReady()
                            // The second value is 2 when playWhenReady was true and 1 when it was
                            // false. The transient-loss branch below uses the same mapping, with 0
                            // in place of -1.
                            engine.updatePlayWhenReady(-1, if (!playWhenReady) 1 else 2, playWhenReady)
                        }
                        focusManager.abandonFocus()
                    }
                } else if (focusChange != -2) {
                    focusManager.setFocusState(3)
                } else {
                    val callback = focusManager.playerCallback
                    if (callback != null) {
                        val engine = callback.engine
                        val playWhenReady = engine.isPlayWhenReady()
                        engine.updatePlayWhenReady(0, if (playWhenReady) 2 else 1, playWhenReady)
                    }
                    focusManager.setFocusState(2)
                }
            }
            // The raw change goes to the listener with none of branch 1's state handling. Any
            // taskType without its own branch, including negatives and values above 15, ends the
            // same way.
            2 -> ((target as b_2).c as AudioManager.OnAudioFocusChangeListener).onAudioFocusChange(argument)
            3 -> AudioRendererEventListener.EventDispatcher.j(
                target as AudioRendererEventListener.EventDispatcher,
                argument
            )
            4 -> {
                (target as ViewController).contentView?.visibility = argument
            }
            // Branches 5 to 9 and 11 to 13 each pass target and argument to a static helper on the
            // named SDK class, and their effect is decided there.
            5 -> com.applovin.impl.adview.a_2.q(target as com.applovin.impl.adview.a_2, argument)
            6 -> com.applovin.impl.sdk.j_2.b(target as com.applovin.impl.sdk.j_2.a_2, argument)
            7 -> MaxAdPlacer.a(target as MaxAdPlacer, argument)
            8 -> HtmlViewWrapper.a(target as Activity, argument)
            9 -> BaseUnityBridge.a(target as BaseUnityBridge, argument)
            // Any throwable from fetchInstallReferrer, including a failed cast, is reported. A
            // failure inside the reporter is swallowed too, so this branch never throws out of
            // run.
            10 -> {
                try {
                    fetchInstallReferrer()
                } catch (throwable: Throwable) {
                    try {
                        ErrorReporter.report(throwable)
                    } catch (ignored: Throwable) {
                    }
                }
            }
            11 -> Ha.a(target as Ha, argument)
            12 -> i2_2.a(target as i2_2, argument)
            13 -> MRAIDView.h(target as MRAIDView, argument)
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val behavior = target as SideSheetBehavior<View>
                // If the referenced view is null, argument is dropped and nothing is applied.
                val view = behavior.p.get() as View?
                if (view != null) {
                    behavior.g(view, argument, false)
                }
            }
            15 -> (target as StateHolder).applyState(argument)
            else -> ((target as b_2).c as AudioManager.OnAudioFocusChangeListener).onAudioFocusChange(argument)
        }
    }
}
