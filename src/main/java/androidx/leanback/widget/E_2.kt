/*
 * Runs one of many small, unrelated jobs chosen by the integer kind, casting target to the type
 * that kind expects and acting on it; a target of the wrong type throws ClassCastException. Most
 * kinds do their work once and return, but kinds 18 and 23 repost this same runnable to drive a
 * countdown. Kinds 8, 9, 10 and 12 share analytics state: kind 12 enqueues events on the session
 * task and kind 8 sends them one at a time. Kind 10 sends batched events from the BatchManager,
 * giving each SendEventTask this runner, a shared sent counter and a semaphore. deleteEvent (kind
 * 9) expects such a task and reports back through that counter and semaphore.
 */
package androidx.leanback.widget

import actionbar.MenuHost

import analytics.AdmonConfig
import analytics.AdmonEventTask
import analytics.AnalyticsSdk
import analytics.AnalyticsUtils
import analytics.ApiEvent
import analytics.ApiRequest
import analytics.BatchManager
import analytics.ConfigManager
import analytics.CustomEvent
import analytics.EventParams
import analytics.EventStore
import analytics.PendingEvent
import analytics.SessionTask

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import async.PendingContinuation

import attach.AttachStateListener

import colors.ColorResolver

import com.bugsnag.android.W0_2
import com.bugsnag.android.X0_2
import com.bugsnag.android.a1_2
import com.bugsnag.android.b1_2
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.jwplayer.ui.views.PlaylistView

import drawables.FrameDrawable

import errors.ErrorCodes

import frames.FrameScheduler

import holders.ValueHolder

import io.bidmachine.A0_2
import io.bidmachine.AdRequest
import io.bidmachine.AdResponse
import io.bidmachine.TrackEventType
import io.bidmachine.i0_2
import io.bidmachine.z0_2

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.AbstractMap
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import layouts.ConstraintParams

import menu.ItemMenu

import mraid.MraidAdView
import mraid.MraidPresenter
import mraid.ViewState

import net.NetworkRequest
import net.RequestState
import net.TaskScheduler

import org.json.JSONException
import org.json.JSONObject

import overlay.CountdownOverlay
import overlay.CountdownTimer
import overlay.ProgressDisplay
import overlay.ViewCleaner

import player.ControlsViewModel
import player.CountdownController

import popup.PopupController

import popupmodel.ButtonType

import refresh.Refresher

import search.SearchBarListener

import support.PendingRunnable
import support.PopupImageTask
import support.SendEventTask

import tasks.PopupTask

import themes.ThemedContext

import vectors.VectorDrawableLoader

import views.addViewSafely

import widgets.StateView

/**
 * Runnable that performs one of several small tasks on [target], chosen by [kind].
 */
class E_2(@JvmField val target: Any, @JvmField val kind: Int) :
    Runnable {
    /**
     * Each branch returns as soon as its work is done. Any kind without its own branch, negative
     * values included, falls to the final branch and is treated as a Toolbar.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Sets flag j on the holder's search bar before focus is requested on its b view.
                val holder: F_2 = target as F_2
                val searchBar = holder.a
                searchBar.j = true
                searchBar.b.requestFocus()
                return
            }

            1 -> {
                val customEditText: SearchEditText = target as SearchEditText
                val listener = customEditText.h
                if (listener != null) {
                    (listener as SearchBarListener).searchBar as SearchBar
                }
                return
            }

            2 -> {
                val liveData: androidx.lifecycle.Q_2 = target as androidx.lifecycle.Q_2
                var obj: Any?
                synchronized(liveData.a) {
                    obj = liveData.f
                    liveData.f = androidx.lifecycle.Q_2.k
                }
                liveData.l(obj)
                return
            }

            3 -> {
                val viewPager: androidx.viewpager.widget.j_2 = target as androidx.viewpager.widget.j_2
                // The scroll state is set to 0 before populate() runs.
                viewPager.setScrollState(0)
                viewPager.populate()
                return
            }

            4 -> {
                val imageTask: PopupImageTask = target as PopupImageTask
                val popupController: PopupController = imageTask.popup as PopupController
                // Only the first bitmap in the controller's array is used. When it is null, none
                // of the setup below runs and onImageMissing gets the view and the skip flag
                // instead.
                val bitmapArr = popupController.bitmaps
                val bitmap: Bitmap? = bitmapArr[0]
                if (bitmap != null) {
                    // The panoramic path scales the bitmap to the view's height, keeps its aspect
                    // ratio and centres the horizontal overflow. Children of the container may
                    // then draw outside its bounds, since clipChildren is off. With skipSetup set,
                    // the plain showBitmap path is taken even for a panoramic popup.
                    if (!imageTask.skipSetup && popupController.panoramic) {
                        val imageView = imageTask.imageView as ImageView
                        imageView.tag = "panoramic"
                        popupController.container.clipChildren = false
                        val height: Int = imageView.height
                        val width: Int = imageView.width
                        // Worked example: a view 300 high and 400 wide with a 2000x1000 bitmap
                        // gives scaledWidth 300 * 2.0 = 600 and offset |600 - 400| / 2 = 100. A
                        // bitmap narrower than the view also gives a positive offset, because of
                        // the abs.
                        val scaledWidth: Int =
                            (height * (bitmap.width.toFloat() / bitmap.height)).toInt()
                        val offset: Float =
                            Math.abs(scaledWidth - width) / 2.0f
                        popupController.panoramicOffset = offset
                        // Any throwable from scaling or showing is swallowed. The element, button
                        // and onShown steps below still run even when the panoramic image was not
                        // shown.
                        try {
                            popupController.showBitmap(
                                Bitmap.createScaledBitmap(
                                    bitmap, scaledWidth, height, true
                                ), imageView
                            )
                        } catch (unused: Throwable) {
                        }
                    } else {
                        popupController.showBitmap(bitmap, imageTask.imageView as ImageView)
                    }
                    // With skipSetup true, only the bitmap is shown: this block, the runOnShow
                    // post and onShown are all skipped.
                    if (!imageTask.skipSetup) {
                        val elementController: PopupController = imageTask.popup as PopupController
                        val element = elementController.model.element
                        if (element != null) {
                            val elementView = elementController.elementView
                            val handler = Handler(Looper.getMainLooper())
                            // An element that is not ready is handed to a PendingRunnable of kind
                            // 4, posted 500 ms later on the main looper together with the handler
                            // and element view. A ready element is shown at once.
                            if (!element.ready) {
                                handler.postDelayed(
                                    PendingRunnable(
                                        4, elementController, element, handler, elementView, true
                                    ), 500L
                                )
                            } else {
                                elementController.showElement(elementView, element, true)
                            }
                        }
                        val buttonController: PopupController = imageTask.popup as PopupController
                        // The action button is themed, shown, scaled and animated only for popups
                        // that are not panoramic.
                        if (!buttonController.panoramic) {
                            val viewModel = buttonController.model
                            val ordinal: Int = viewModel.button.type.ordinal
                            // Theme and text colour of the action button depend on its type.
                            var colorId = 2131099739
                            val themeId: Int
                            when (ordinal) {
                                0 -> {
                                    themeId = 2132149757
                                    colorId = 2131099740
                                }

                                1 -> {
                                    themeId = 2132148723
                                    colorId = 2131099736
                                }

                                2 -> {
                                    themeId = 2132148589
                                    colorId = 2131099733
                                }

                                3 -> {
                                    themeId = 2132148755
                                    colorId = 2131099738
                                }

                                4 -> {
                                    themeId = 2132148588
                                    colorId = 2131099732
                                }

                                6 -> {
                                    themeId = 2132148727
                                }

                                7 -> {
                                    themeId = 2132148803
                                    colorId = 2131100782
                                }

                                8 -> {
                                    themeId = 2132148528
                                    colorId = 2131100782
                                }

                                9 -> {
                                    themeId = 2132148802
                                    colorId = 2131100782
                                }

                                10 -> {
                                    themeId = 2132148722
                                    colorId = 2131100782
                                }

                                11 -> {
                                    themeId = 2132148590
                                    colorId = 2131099734
                                }

                                12 -> {
                                    themeId = 2132148524
                                    colorId = 2131099729
                                }

                                13 -> {
                                    themeId = 2132148532
                                    colorId = 2131099730
                                }

                                14 -> {
                                    themeId = 2132148536
                                    colorId = 2131099731
                                }

                                15 -> {
                                    themeId = 2132148237
                                    colorId = 2131100782
                                }

                                16 -> {
                                    themeId = 2132148721
                                    colorId = 2131099735
                                }

                                17 -> {
                                    colorId = 2131099737
                                    // A themeId of -1 makes the check below fail. For this type
                                    // the background is cleared and the title is never set, even
                                    // though a ThemedContext is still built with -1.
                                    themeId = -1
                                }

                                else -> {
                                    themeId = 2132148804
                                }
                            }
                            val buttonConfig = viewModel.button
                            val str: String? = buttonConfig.title
                            val context: Context? = buttonController.context
                            val themedContext = ThemedContext(context, themeId)
                            // A null or empty title also clears the background and leaves the
                            // button's text as it was.
                            if (themeId != -1 && str != null && str.isNotEmpty()) {
                                buttonController.actionButton.text = str
                                // Without a context the title is set, but the text colour and
                                // background keep their previous values.
                                if (context != null) {
                                    buttonController.actionButton.setTextColor(
                                        ColorResolver.getColor(
                                            context, colorId
                                        )
                                    )
                                    buttonController.actionButton.background = VectorDrawableLoader.create(
                                        context.resources, 2131231105, themedContext.theme
                                    )
                                }
                            } else {
                                buttonController.actionButton.background = null
                            }
                            // This step can only make the button visible. For NO_BUTTON the button
                            // keeps whatever visibility it already had.
                            if (buttonConfig.type != ButtonType.NO_BUTTON) {
                                buttonController.actionButton.visibility = View.VISIBLE
                            }
                            val overlayElement = viewModel.overlay
                            // This runs after the visibility step above, so an overlay that hides
                            // the button wins. View.INVISIBLE keeps the button's
                            // layout space.
                            if (overlayElement != null && overlayElement.hidesButton()) {
                                buttonController.actionButton.visibility = View.INVISIBLE
                            }
                            val scale: Float = buttonController.scale
                            // A scale other than 1 changes the button's size and its bottom margin
                            // together. For example, scale 0.8 with a 40 px margin gives a 32 px
                            // margin, truncated toward zero. The params are assigned back so that
                            // the new margin takes effect. The cast requires the button's layout
                            // params to be ConstraintParams.
                            if (scale != 1.0f) {
                                buttonController.actionButton.scaleX = scale
                                buttonController.actionButton.scaleY = buttonController.scale
                                val marginLayoutParams: ViewGroup.MarginLayoutParams =
                                    buttonController.actionButton.layoutParams as ConstraintParams
                                marginLayoutParams.bottomMargin =
                                    (marginLayoutParams.bottomMargin * buttonController.scale).toInt()
                                buttonController.actionButton.layoutParams = marginLayoutParams
                            }
                            // The pulse reads the scale after the step above, so it oscillates
                            // around the scaled size. With scale 0.8 each axis goes 0.8 to 0.92
                            // and back to 0.8 over 1500 ms. A repeatCount of -1 is
                            // ValueAnimator.INFINITE, so the pulse repeats until stopped.
                            val view: View = buttonController.actionButton
                            val scaleX2: Float = view.scaleX
                            val scaleY: Float = view.scaleY
                            val animatorSet = AnimatorSet()
                            val ofFloat: ObjectAnimator = ObjectAnimator
                                .ofFloat(
                                    view,
                                    "scaleX",
                                    scaleX2,
                                    scaleX2 * 1.15f,
                                    scaleX2
                                )
                            ofFloat.repeatCount = -1
                            ofFloat.duration = 1500
                            val ofFloat2: ObjectAnimator = ObjectAnimator
                                .ofFloat(
                                    view,
                                    "scaleY",
                                    scaleY,
                                    1.15f * scaleY,
                                    scaleY
                                )
                            ofFloat2.repeatCount = -1
                            ofFloat2.duration = 1500
                            animatorSet.playTogether(ofFloat, ofFloat2)
                            // Both axes start together after a 400 ms delay, so the X and Y pulses
                            // stay in step.
                            animatorSet.startDelay = 400
                            val attachView: View = buttonController.actionButton
                            // The animator set goes to an AttachStateListener of mode 3. A
                            // listener added to a view that is already attached gets no attach
                            // callback, so its attach handler is called directly in that case.
                            val onAttachStateChangeListener = AttachStateListener(animatorSet, 3)
                            attachView.addOnAttachStateChangeListener(onAttachStateChangeListener)
                            if (attachView.isAttachedToWindow) {
                                onAttachStateChangeListener.onViewAttachedToWindow(attachView)
                            }
                        }
                    }
                    if (!imageTask.skipSetup) {
                        val runController: PopupController = imageTask.popup as PopupController
                        // The PopupTask of kind 3 is posted rather than run inline, so it runs on
                        // the main looper after this runnable has returned.
                        if (runController.runOnShow) {
                            Handler(
                                Looper.getMainLooper()
                            ).post(
                                PopupTask(
                                    3, runController, runController
                                )
                            )
                        }
                    }
                    // onShown comes last, after the image, element, button and runOnShow steps.
                    if (!imageTask.skipSetup) {
                        (imageTask.popup as PopupController).onShown()
                    }
                } else {
                    // Missing bitmap: the view may be null here, since the cast is to a nullable
                    // ImageView.
                    popupController.onImageMissing(imageTask.imageView as ImageView?, imageTask.skipSetup)
                }
                return
            }

            5 -> {
                // Each session file listed by the store is delivered in turn. Each file is then
                // deleted, released or kept according to the ordinal of the delivery status
                // returned by tracker.a.
                val tracker: b1_2 = target as b1_2
                val storeProvider = tracker.f
                for (file in (storeProvider.get() as a1_2).d() as ArrayList<File>) {
                    val logger = tracker.i
                    logger.d("SessionTracker#flushStoredSession() - attempting delivery")
                    val client = tracker.e
                    val notifier = client.v
                    val apiKey = tracker.c.apiKey
                    val session = W0_2(file, notifier, logger, apiKey)
                    // Only when session.b() returns true are app details copied onto the session.
                    // g receives an e_2 built from the app collector and its config, with null as
                    // the fifth argument, and h is filled from client.j.b().
                    if (session.b()) {
                        val appCollector = client.k
                        val binaryArch = appCollector.h
                        val config = appCollector.b
                        val buildUuid = config.buildUuid
                        val version = appCollector.l
                        val appId = appCollector.f
                        val releaseStage = appCollector.k
                        val appType = config.appType
                        val versionCode = config.versionCode
                        session.g = com.bugsnag.android.e_2(
                            binaryArch,
                            appId,
                            releaseStage,
                            version,
                            null,
                            buildUuid,
                            appType,
                            versionCode
                        )
                        session.h = client.j.b()
                    }
                    val status = tracker.a(session)
                    // The store is fetched from the provider again for every file instead of once
                    // before the loop.
                    val store: a1_2 = storeProvider.get() as a1_2
                    val ordinal: Int = status.ordinal
                    // Ordinal 0 deletes the sent file. Ordinal 1 keeps the file for a later
                    // attempt, unless it is older than the cutoff. Ordinal 2 deletes it as
                    // invalid. Any other ordinal leaves the file untouched.
                    if (ordinal == 0) {
                        store.deleteFiles(Collections.singletonList(file))
                        logger.d("Sent 1 new session to Bugsnag")
                    } else if (ordinal == 1) {
                        val calendar: Calendar = Calendar.getInstance()
                        // Field 5 is Calendar.DATE, so the cutoff is 60 days before now in
                        // milliseconds. A file whose X0_2.a time is 61 days old is deleted; one
                        // that is 59 days old is released for later delivery.
                        calendar.add(5, -60)
                        if (X0_2.a(file) < calendar.timeInMillis) {
                            val date = Date(X0_2.a(file))
                            logger.f("Discarding historical session (from {$date}) after failed delivery")
                            store.deleteFiles(Collections.singletonList(file))
                        } else {
                            store.releaseFiles(Collections.singletonList(file))
                            logger.f("Leaving session payload for future delivery")
                        }
                    } else if (ordinal == 2) {
                        logger.f("Deleting invalid session tracking payload")
                        store.deleteFiles(Collections.singletonList(file))
                    }
                }
                return
            }

            6 -> {
                val requestManager = target as com.bumptech.glide.i_2
                requestManager.c.d(requestManager)
                return
            }

            7 -> {
                val mediaView: MediaView = target as MediaView
                // The old children and component API are dropped before a new media view API is
                // made by the dynamic loader. The new API is attached, then initialized with the
                // saved constructor params and this view.
                mediaView.removeAllViews()
                mediaView.mAdComponentViewApi = null
                mediaView.mMediaViewApi =
                    DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.context)
                        .createMediaViewApi()
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi)
                mediaView.mMediaViewApi.initialize(
                    mediaView.mConstructorParams, mediaView
                )
                return
            }

            8 -> {
                // Sends at most one queued analytics event; target must be a SessionTask.
                sendNextRequest()
                return
            }

            9 -> {
                // Target must be a SendEventTask created by the kind 10 branch.
                deleteEvent()
                return
            }

            10 -> {
                // Sends the stored events whose send id is older than the current one.
                val manager: BatchManager = target as BatchManager
                // writeLocked records whether the outer finally still owes a writeLock release. It
                // is cleared right after the normal release, so the lock is not released twice on
                // that path.
                var writeLocked = false
                try {
                    try {
                        // sendLock is held for the whole send and released in the inner finally.
                        // writeLock is held only while a new send id is taken.
                        manager.sendLock.acquire()
                        manager.writeLock.acquire()
                        writeLocked = true
                    } catch (th: Throwable) {
                        BatchManager.log.error(AnalyticsUtils.formatException(th))
                    }
                    // Every key of events is a JSON object with a send_id. Only keys whose send_id
                    // is below the new id are selected below. For example, with sendId 7, keys
                    // with send_id 5 and 6 are sent and a key with 7 is left. A key that is not
                    // valid JSON throws into the outer catch.
                    manager.sendId = manager.store.nextSendId()
                    manager.writeLock.release()
                    writeLocked = false
                    BatchManager.log.debug("sendEvents: total events to send " + manager.events.size)
                    val newSingleThreadExecutor: ExecutorService =
                        Executors.newSingleThreadExecutor()
                    val array =
                        (manager.events as AbstractMap<String, *>).keys.toTypedArray()
                    val linkedList = LinkedList<String>()
                    var index = 0
                    while (index < array.size) {
                        val key = array[index]
                        if (JSONObject(key).getLong("send_id") < manager.sendId) {
                            linkedList.add(array[index])
                        }
                        index++
                    }
                    val strArr: Array<String> =
                        linkedList.toTypedArray()
                    // The fair semaphore starts with no permits. deleteEvent releases one per task
                    // it handles, and a failed submit below releases one. tryAcquire therefore
                    // waits for one permit per queued event.
                    val semaphore = Semaphore(
                        0,
                        true
                    )
                    // sentCount rises only in deleteEvent, after a successful delete. queuedCount
                    // counts only keys that still map to an event, so skipped keys are not waited
                    // for.
                    val sentCount = AtomicInteger(0)
                    val queuedCount = AtomicInteger(0)
                    for (str in strArr) {
                        val event = manager.events.get(str) as ApiEvent?
                        if (event != null) {
                            queuedCount.incrementAndGet()
                            val sharedPreferences: SharedPreferences =
                                manager.context.getSharedPreferences(
                                    "batch_send_id",
                                    0
                                )
                            // tsls is now minus the stored last flush time, and stays 0 when no
                            // flush time is stored. For example, a last flush of 1000 and now of
                            // 4500 give "3500". The preference is read again for every event.
                            var sinceLastFlush: Long = 0
                            val lastFlush: Long =
                                sharedPreferences.getLong(
                                    "pref-admon-last-flush-timestmap",
                                    0
                                )
                            val now: Long = AnalyticsUtils.timeSource.currentTime()
                            if (lastFlush > 0) {
                                sinceLastFlush = now - lastFlush
                            }
                            event.addParam("tsls", sinceLastFlush.toString())
                            BatchManager.log.debug(
                                "sendEvents: sending event with key: " + str + " and body: " + event.toString()
                            )
                            try {
                                // Each event runs on its own single-thread executor, which is shut
                                // down right after submit so that its thread ends once the task
                                // finishes. The executor made before the loop is shared by every
                                // task.
                                val executor: ExecutorService = Executors.newSingleThreadExecutor()
                                executor.execute(
                                    SendEventTask(
                                        this,
                                        event,
                                        str,
                                        newSingleThreadExecutor,
                                        sentCount,
                                        semaphore
                                    )
                                )
                                executor.shutdown()
                            } catch (th: Throwable) {
                                BatchManager.log.error(AnalyticsUtils.formatException(th))
                                semaphore.release()
                            }
                        } else {
                            BatchManager.log.debug("sendEvents: event not found for key: $str, skipping")
                        }
                    }
                    try {
                        // Waits up to 60 seconds for one permit per queued event. The boolean
                        // result is ignored, so after a timeout processResponse still runs with
                        // the counts as they stand. With zero queued events it returns at once.
                        semaphore.tryAcquire(
                            queuedCount.get(),
                            60,
                            TimeUnit.SECONDS
                        )
                        val queued = queuedCount.get()
                        val sent = sentCount.get()
                        BatchManager.processResponse(
                            manager,
                            queued,
                            sent
                        )
                    } catch (th2: Throwable) {
                        BatchManager.log.error(AnalyticsUtils.formatException(th2))
                    } finally {
                        // sendLock is released here whether or not processResponse threw.
                        manager.sendLock.release()
                    }
                } catch (th3: Throwable) {
                    BatchManager.log.error(AnalyticsUtils.formatException(th3))
                } finally {
                    if (writeLocked) manager.writeLock.release()
                }
                return
            }

            11 -> {
                ((target as ValueHolder).value as AnalyticsSdk).sessionTask.onSent()
                return
            }

            12 -> {
                val eventLog: Any? = CustomEvent.log
                val pending: PendingEvent = target as PendingEvent
                // Builds a custom event from the pending one with these parameters: name, extra
                // JSON, time since session start, session start, sequence number, and API key plus
                // device and app data.
                val timestamp: Long = pending.timestamp
                val event = CustomEvent(timestamp)
                val sdk = AnalyticsSdk.instance
                val schemaVersion: Int = EventParams.schemaVersion
                val sessionStart: Long = sdk.session.startTime
                val params = EventParams()
                params.add("n", pending.name as String?)
                var str4 = pending.extra as String?
                try {
                    // An empty or null extra becomes {"is_revenue_event":false}. An object whose
                    // flag is missing or false gets it written as false, and an object with true
                    // is kept as given. Malformed JSON is logged and the e parameter is left out.
                    if (AnalyticsUtils.isEmptyOrNull(str4)) {
                        str4 = JSONObject().put("is_revenue_event", false).toString()
                    } else {
                        val jSONObject3 = JSONObject(str4)
                        if (!jSONObject3.optBoolean(
                                "is_revenue_event",
                                false
                            )
                        ) {
                            str4 = jSONObject3.put("is_revenue_event", false).toString()
                        }
                    }
                    params.add("e", str4)
                } catch (e: JSONException) {
                    CustomEvent.log.errorWithCause("Error in JSON serialization", e)
                }
                // The offset from session start is multiplied by 0.001; a difference of 1500 gives
                // "1.5".
                params.add("t", ((timestamp - sessionStart) * 0.001).toString())
                params.add("s", sessionStart.toString())
                // The session sequence is pre-incremented, so the counter changes before this
                // event is enqueued. A sequence at 4 stamps the event with 5.
                params.add("seq", (++sdk.session.sequence).toString())
                params.add("a", sdk.config.apiKey)
                params.addDeviceInfo(sdk, false)
                params.add("av", sdk.deviceInfo.appVersion)
                params.add("sdk", sdk.deviceInfo.sdkVersion)
                params.add("custom_user_id", sdk.deviceInfo.customUserId)
                event.putAll(params)
                // An admon event goes through the batch manager when one exists. Any other event,
                // or any event when there is no manager, is enqueued on the session task as it is.
                if (event.isAdmonEvent && BatchManager.getInstance() != null) {
                    val manager = BatchManager.getInstance()
                    val admonConfig = ConfigManager.getInstance().config
                    // A missing config falls back to AdmonConfig defaults, read separately for
                    // each flag.
                    val admonEnabled: Boolean =
                        if (admonConfig != null) admonConfig.isAdmonEnabled() else AdmonConfig.defaults().isAdmonEnabled()
                    val batchConfig = ConfigManager.getInstance().config
                    val batchingEnabled: Boolean =
                        if (batchConfig != null) batchConfig.isBatchingEnabled() else AdmonConfig.defaults().isBatchingEnabled()
                    val batchLog = BatchManager.log
                    // With both flags on, the event is also enqueued as an ApiEvent on the session
                    // task. The AdmonEventTask below runs in every case and receives both flags.
                    if (admonEnabled && batchingEnabled && event.isAdmonEvent) {
                        try {
                            val apiEvent = ApiEvent.create(event.toJsonAsString())
                            AnalyticsSdk.instance.sessionTask.enqueue(apiEvent)
                        } catch (e: IOException) {
                            batchLog.errorWithCause("IOExceptionException", e)
                        } catch (th: Throwable) {
                            batchLog.errorWithCause("Throwable", th)
                        }
                    }
                    try {
                        val admonExecutor: ExecutorService = Executors.newSingleThreadExecutor()
                        // The AdmonEventTask runs on its own single-thread executor, which is shut
                        // down right after submit.
                        admonExecutor.execute(AdmonEventTask(manager, event, admonEnabled, batchingEnabled))
                        admonExecutor.shutdown()
                    } catch (th4: Throwable) {
                        batchLog.error(AnalyticsUtils.formatException(th4))
                    }
                } else {
                    AnalyticsSdk.instance.sessionTask.enqueue(event)
                }
                return
            }

            13 -> {
                val request = target as NetworkRequest
                // _access$100 runs first. The callback fires only when it is set and the request
                // is not canceled. Success calls onSuccess; every other state calls onFail with
                // the error result.
                NetworkRequest.`_access$100`(request)
                if (request.callback != null && !request.isCanceled) {
                    if (request.currentState == RequestState.Success) {
                        request.callback.onSuccess(request.requestResult)
                    } else {
                        request.callback.onFail(request.errorResult)
                    }
                }
                return
            }

            14 -> {
                val i0Var = i0_2.a()
                val adRequest: AdRequest = target as AdRequest
                // i0_2.a().e is queried with the request's parameters. A null response counts as
                // failure with requestFailed, after which the request is canceled.
                val response: AdResponse? =
                    i0Var.e(adRequest.adRequestParameters)
                if (response != null) {
                    adRequest.processApiRequestSuccess(response)
                } else {
                    adRequest.processApiRequestFail(
                        ErrorCodes.requestFailed,
                        false
                    )
                    adRequest.cancel()
                }
                return
            }

            15 -> {
                // target is the WeakReference made by the secondary constructor. If the loader has
                // been collected, nothing happens. Otherwise an InitLoading start is recorded
                // before z0_2 is handed to TaskScheduler.
                val weakReference: WeakReference<*> = target as WeakReference<*>
                val loader: A0_2? = weakReference.get() as A0_2?
                if (loader != null) {
                    val type = TrackEventType.InitLoading
                    loader.c.eventStart(type, null)
                    TaskScheduler.execute(z0_2(loader))
                }
                return
            }

            16 -> {
                // The panel menu is cleared and refilled while updates on an ItemMenu are paused.
                // They are resumed in finally, even if a callback throws.
                val host: MenuHost = target as MenuHost
                val windowCallback = host.windowCallback
                val menu: Menu = host.obtainMenu()
                val itemMenu: ItemMenu? = if (menu is ItemMenu) menu else null
                if (itemMenu != null) {
                    itemMenu.pauseUpdates()
                }
                try {
                    menu.clear()
                    // onPreparePanel is skipped when onCreatePanelMenu returns false. Either call
                    // returning false clears the menu again, so a refused panel leaves it empty.
                    if (!windowCallback.onCreatePanelMenu(
                            0, menu
                        )
                        || !windowCallback.onPreparePanel(
                            0, null, menu
                        )
                    ) {
                        menu.clear()
                    }
                } finally {
                    itemMenu?.resumeUpdates()
                }
                return
            }

            17 -> {
                val drawable: FrameDrawable = target as FrameDrawable
                // The frame is advanced and then invalidateSelf asks for a redraw of the new
                // frame.
                drawable.advance(true)
                drawable.invalidateSelf()
                return
            }

            18 -> {
                val countdown: CountdownController = target as CountdownController
                // Ticks once a second by reposting this runnable on the countdown's handler. With
                // 3 remaining, three runs each call updateCountdown and count down to 2, 1 and 0.
                // The fourth run applies the current skip state, sets progress 0 and finishes
                // without reposting.
                if (countdown.remainingSeconds > 0) {
                    countdown.updateCountdown()
                    countdown.remainingSeconds--
                    countdown.handler.postDelayed(this, 1000)
                } else {
                    countdown.applyState(
                        countdown.model.skipState.current()
                    )
                    countdown.setProgress(0)
                    countdown.finish()
                }
                return
            }

            19 -> {
                val viewModel: ControlsViewModel = target as ControlsViewModel
                // The controller is reset and stopped before finishedState receives true through
                // l.
                viewModel.controller.reset()
                viewModel.controller.setPlaying(false)
                viewModel.finishedState.l(true)
                return
            }

            20 -> {
                val presenter: MraidPresenter = target as MraidPresenter
                val mraidViewState: ViewState = presenter.adView.mraidViewState
                val resizedState = ViewState.RESIZED
                val mraidAdView: MraidAdView = presenter.adView
                // Undoes the ad's current state. A resized ad gets its web view moved back into
                // the ad view and returns to DEFAULT. An expanded one removes its container,
                // restores the saved orientation and collapses. Any other ad that is showing
                // becomes HIDDEN and its listener is told. An ad that is not showing is left
                // alone.
                if (mraidViewState == resizedState) {
                    val webView = mraidAdView.webViewHolder.webView
                    try {
                        // A failure while removing views is ignored, so the web view is still
                        // re-added.
                        mraidAdView.removeAllViews()
                    } catch (th5: Throwable) {
                    }
                    mraidAdView.addViewSafely(webView)
                    mraidAdView.setViewState(ViewState.DEFAULT)
                } else if (mraidViewState == ViewState.EXPANDED) {
                    val frameLayout: ViewGroup? = presenter.expandedContainer
                    if (frameLayout != null) {
                        frameLayout.removeAllViews()
                        ViewCleaner.detach(frameLayout)
                    }
                    presenter.expandedContainer = null
                    val activity: Activity? = presenter.findActivity()
                    if (activity != null) {
                        val orientation: Int? = presenter.savedOrientation
                        if (orientation != null) {
                            activity.requestedOrientation = orientation
                            // The saved orientation is cleared after use, so it is applied only
                            // once.
                            presenter.savedOrientation = null
                        }
                    }
                    mraidAdView.collapse()
                } else if (mraidAdView.isShowing()) {
                    mraidAdView.setViewState(ViewState.HIDDEN)
                    val listener = presenter.listener
                    if (listener != null) {
                        listener.onHidden(presenter)
                    }
                }
                return
            }

            21 -> {
                val spanCount: Int = PlaylistView.J
                val gridDefaults: Any? = androidx.recyclerview.widget.GridLayoutManager.l
                val playlistView: PlaylistView = target as PlaylistView
                playlistView.context
                // The scroll listener is removed before the layout manager is swapped for a new
                // GridLayoutManager. The adapter x is assigned again afterwards. The recycler view
                // must be non-null, or the !! throws.
                val gridLayoutManager = androidx.recyclerview.widget.GridLayoutManager()
                val scrollListener = playlistView.v
                val recyclerView: RecyclerView? = playlistView.t
                recyclerView!!.removeOnScrollListener(scrollListener)
                playlistView.x.s = false
                recyclerView.layoutManager = gridLayoutManager
                recyclerView.adapter = playlistView.x
                playlistView.C.text = playlistView.H
                playlistView.F.visibility = View.VISIBLE
                playlistView.z.isVerticalScrollBarEnabled = true
                return
            }

            22 -> {
                val countdownOverlay: CountdownOverlay = target as CountdownOverlay
                // visible is cleared at once, before the 400 ms fade to alpha 0 begins.
                // fadeListener is attached to the fade, and withLayer renders it through a
                // hardware layer. Without a view or a container, only the flag changes.
                countdownOverlay.visible = false
                val view3: View? = countdownOverlay.view
                if (view3 != null && countdownOverlay.container != null) {
                    view3.animate().alpha(0.0f).setDuration(400).setListener(countdownOverlay.fadeListener)
                        .withLayer()
                }
                return
            }

            23 -> {
                val timer: CountdownTimer = target as CountdownTimer
                var elapsed: Long = timer.elapsed
                val view4: View = timer.view
                val shown: Boolean = view4.isShown
                val callback = timer.callback
                // elapsed advances by 16 per run, and only while the view is shown, capped at
                // duration. For example, duration 5000 and elapsed 4990 give 5000, progress 100.0
                // and 5 of 5 seconds.
                if (shown) {
                    elapsed = Math.min(timer.duration, elapsed + 16)
                    timer.elapsed = elapsed
                    val duration: Long = timer.duration
                    val progress: Float = elapsed * 100.0f / duration
                    val totalSeconds = (duration / 1000L).toInt()
                    val elapsedSeconds = (elapsed / 1000L).toInt()
                    val progressDisplay: ProgressDisplay? = (callback.owner as MraidPresenter).countdownView
                    if (progressDisplay != null) {
                        progressDisplay.updateProgress(progress, elapsedSeconds, totalSeconds)
                    }
                }
                // When the end is reached, the countdown view is hidden. The ad is closed only if
                // it is not destroyed, closing is enabled and closeDelay is positive. Before then,
                // the runnable reposts every 16 ms, even while the view is hidden.
                if (elapsed >= timer.duration) {
                    val presenter: MraidPresenter = callback.owner as MraidPresenter
                    val countdownView = presenter.countdownView
                    if (countdownView != null) {
                        countdownView.hide()
                    }
                    if (!presenter.adView.destroyed.get() && presenter.closeEnabled && presenter.closeDelay > 0.0f) {
                        presenter.close()
                    }
                } else {
                    view4.postDelayed(this, 16)
                }
                return
            }

            24 -> {
                FrameScheduler.`_access$updateChoreographerAndPostFrameCallback`(target as PendingContinuation)
                return
            }

            25 -> {
                val refresher: Refresher = target as Refresher
                // The refresher is refreshed with its own current value.
                refresher.refresh(refresher.value)
                return
            }

            26 -> {
                val actionBarContextView: ActionBarContextView =
                    target as ActionBarContextView
                val menuPresenter = actionBarContextView.d
                if (menuPresenter != null) {
                    // The overflow is shown only when the view's d presenter is set.
                    menuPresenter.showOverflow()
                }
                return
            }

            27 -> {
                val stateView: StateView = target as StateView
                // The state callback is cleared before drawableStateChanged runs, so that call
                // runs with no callback set.
                stateView.stateCallback = null
                stateView.drawableStateChanged()
                return
            }

            28 -> {
                val searchAutoComplete: SearchAutoComplete =
                    target as SearchAutoComplete
                // f gates the keyboard request and is cleared afterwards, so a later run does
                // nothing until f is set again.
                if (searchAutoComplete.f) {
                    (searchAutoComplete.context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager).showSoftInput(
                        searchAutoComplete, 0
                    )
                    searchAutoComplete.f = false
                }
                return
            }

            else -> {
                val toolbar: Toolbar = target as Toolbar
                toolbar.v()
                return
            }
        }
    }

    /**
     * The loader is wrapped in a WeakReference so that a pending run does not keep it reachable;
     * kind 15 unwraps it.
     */
    constructor(loader: A0_2) : this(WeakReference(loader), 15)

    /**
     * Sends one queued event per call. Nothing happens when the SDK is not initialized or when no
     * connected network is reported. Any throwable during sending is logged and dropped.
     */
    private fun sendNextRequest() {
        if (!AnalyticsSdk.instance.initialized) {
            SessionTask.log.debug("Singular is not initialized!")
            return
        }
        val context = (target as SessionTask).context
        val utilsLog = AnalyticsUtils.log
        val activeNetworkInfo: NetworkInfo? = ((context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo)
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            try {
                var remove: String?
                val eventQueue = (target as SessionTask).queue
                // The head of the queue is polled under the queue's lock, and an empty queue ends
                // the call.
                synchronized(eventQueue) {
                    remove = eventQueue.store.poll()
                }
                if (remove == null) {
                    SessionTask.log.debug("Queue is empty")
                    return
                }
                val apiRequestCreate: ApiRequest = ApiEvent.create(
                    remove!!
                )
                SessionTask.log.debugFormat("api = %s", apiRequestCreate.javaClass.name)
                // Only a successful request clears the rc-<timestamp> retry entry, flushes the
                // queue and calls onSent. commit() writes the removal synchronously.
                if (apiRequestCreate.makeRequest(AnalyticsSdk.instance)) {
                    val sentContext = (target as SessionTask).context
                    val timestamp = java.lang
                        .Long.toString(apiRequestCreate.timestamp)
                    val sharedPreferences: SharedPreferences = sentContext.getSharedPreferences(
                        "pref_retry_count", 0
                    )
                    sharedPreferences
                        .edit().remove(
                            "rc-$timestamp"
                        ).commit()
                    (target as SessionTask).queue.flush()
                    (target as SessionTask).onSent()
                }
            } catch (th: Throwable) {
                SessionTask.log.errorFormat("IOException in processing an event: %s", th.message)
            }
            return
        }
        SessionTask.log.debug("Oops, not connected to internet!")
    }

    /**
     * Removes the sent event's key from the manager's in-memory map, then deletes it from the
     * store's database under the store's lock, then counts it in sentCount. The semaphore permit
     * is released in finally, so the kind 10 wait is signalled even when a step throws, but
     * sentCount rises only when both removals succeed.
     */
    private fun deleteEvent() {
        try {
            val task = target as SendEventTask
            ((task.runner as E_2).target as BatchManager).events.remove(task.key)
            val deleteTask = target as SendEventTask
            val store: EventStore = ((deleteTask.runner as E_2).target as BatchManager).store
            val keyToDelete = deleteTask.key
            synchronized(store) {
                EventStore.log.debug("deleteEvent: key: $keyToDelete")
                store.database.delete(keyToDelete)
            }
            ((target as SendEventTask).sentCount as AtomicInteger).incrementAndGet()
        } catch (th: Throwable) {
            BatchManager.log.error(AnalyticsUtils.formatException(th))
        } finally {
            ((target as SendEventTask).semaphore as Semaphore).release()
        }
    }
}
