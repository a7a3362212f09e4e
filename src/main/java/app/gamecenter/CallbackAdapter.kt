/*
 * Routes callbacks from many unrelated listener and callback interfaces through one class, with
 * each instance serving one role. A constructor sets an integer type and an impl object. Most
 * callbacks cast impl to the class they expect and forward to it, so calling an instance built for
 * a different role fails with a ClassCastException. Only onError, onSuccess and toString branch on
 * type. The roles include trying connection plans for find, relaying ad lifecycle events to
 * notifiers or to an interstitial adapter's listener, bridging WebView messages, keeping consent
 * sources in an EnumMap, and delivering image or web-content results.
 */
package app.gamecenter

import actions.Action

import adclick.AdClickHandler

import adcore.ClickData
import adcore.ClickVerification
import adcore.ExecuteCallback
import adcore.UiThread
import app.dispatch.ViewabilityInfo

import adevents.AdEventNotifier
import adevents.ErrorNotifierTask
import adevents.NotifierTask

import adtypes.AdLoadError
import adtypes.BrokenCreativeEvent
import adtypes.PrivacySheetParams

import adview.AdView
import adview.AdViewListener

import android.graphics.Bitmap
import android.graphics.Shader
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.widget.EditText

import androidx.compose.runtime.mutableStateOf

import boundary.BoundaryProxies

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.measurement.internal.zzgm
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzjk
import com.google.android.gms.measurement.internal.zzjs
import com.google.android.gms.measurement.internal.zzpg
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter

import connection.ActiveConnection
import connection.ConnectionFinder
import connection.ConnectionPlanner
import connection.DefaultConnectionPlanner

import consent.ConsentListener
import consent.ConsentSource

import engine.JsMessageBridge

import failures.FailureCallback

import gameservices.GameCenterWindowListener

import graphics.ShaderFactory

import imageloading.ImageTarget

import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.util.EnumMap
import java.util.concurrent.Executor

import managed.ManagedAdCallback

import messaging.MessageListener

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpConfigBoundaryInterface
import org.json.JSONException
import org.json.JSONObject

import playback.PlaybackCallback

import player.PlayerController
import player.VideoPlayer

import reflection.ReflectionCheck

import reply.PeerCreator

import results.ResultCallback

import store.ValueStore

import support.BoundaryWrapper
import support.CallbackHolder

import tasks.CallbackExecution

import textinput.EditTextWrapper

import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity

import viewability.ActionEvent

import webcontent.WebContentLoader

import webfeatures.ReplyProxy
import webfeatures.WebFeatures

import webmessaging.MessageData
import webmessaging.StartUpConfig
import webmessaging.WebMessageHandler

import windowext.SafeChecks

/**
 * Callback shared by several components: [type] selects the behaviour and [impl] holds the
 * object the calls are forwarded to.
 */
class CallbackAdapter : GameCenterWindowListener, ContentProgressProvider, PlaybackCallback, WebMessageListenerBoundaryInterface, WebViewStartUpConfigBoundaryInterface, InterstitialAdListener, ExecuteCallback, ShaderFactory, zzgm, ConsentListener, AdViewListener, ManagedAdCallback, MessageListener, ConnectionFinder, ResultCallback, FailureCallback {

    /**
     * Role selector read by onError, onSuccess and toString; the single-argument constructor also
     * uses it to pick what to store in impl.
     */
    val type: Int
    /**
     * Forwarding target whose class depends on the role; callbacks cast it without checking, so it
     * must match the interface being called.
     */
    var impl: Any? = null

    /**
     * Sets only the role; impl stays null until a caller assigns it through the public property.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * General form used by most roles, storing the forwarding target together with its role.
     */
    constructor(impl: Any?, type: Int) {
        this.type = type
        this.impl = impl
    }

    /**
     * Role 17 holds the zzic instance that isLoggable later casts impl back to.
     */
    constructor(impl: zzic, config: zzjs?) {
        this.type = 17
        this.impl = impl
    }

    /**
     * Role 16 with its own consent map: an empty EnumMap is created and then filled, so later
     * putConsent or setConsentFromCode calls don't alter the caller's map.
     */
    constructor(consents: EnumMap<zzjk, ConsentSource>) {
        this.type = 16
        val copy = EnumMap<zzjk, ConsentSource>(zzjk::class.java)
        this.impl = copy
        copy.putAll(consents)
    }

    /**
     * Picks impl by role: 16 gets an empty consent EnumMap, 22 a ValueStore, and any other value a
     * Compose mutable state starting at false.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            16 -> impl = EnumMap<zzjk, ConsentSource>(zzjk::class.java)
            22 -> impl = ValueStore()
            else -> impl = mutableStateOf(false)
        }
    }

    /**
     * Role 19 stores the field wrapped in an EditTextWrapper rather than the EditText itself.
     */
    constructor(text: EditText) {
        this.type = 19
        this.impl = EditTextWrapper(text)
    }

    /**
     * Keeps trying connection plans from the planner in impl until one connects or the call is
     * canceled. A plan that is not ready connects TCP first, then TLS. A follow-up plan is queued
     * and the loop restarts. The first IOException is kept and later ones are attached to it as
     * suppressed, so when hasNext() reports no more routes the caller gets every failure under one
     * exception.
     */
    override fun find(): ActiveConnection {
        val planner = this.impl as DefaultConnectionPlanner
        var firstException: IOException? = null
        // Cancellation is checked once per attempt, between attempts; leaving the loop this way
        // ends in the Canceled IOException below.
        while (!planner.call.canceled) {
            try {
                val plan = planner.plan()
                if (!plan.isReady()) {
                    var result = plan.connectTcp()
                    // TLS is attempted only when the TCP step produced neither a follow-up plan
                    // nor a failure.
                    if (result.nextPlan == null && result.failure == null) {
                        result = plan.connectTlsEtc()
                    }
                    val nextPlan = result.nextPlan
                    val failure = result.failure
                    if (failure != null) {
                        throw failure
                    }
                    if (nextPlan != null) {
                        // addFirst puts the follow-up plan ahead of other deferred plans, and
                        // continue restarts the loop instead of returning.
                        planner.deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                // Reached by a plan that was already ready, or by one whose connect steps ended
                // with no follow-up and no failure.
                return plan.handleSuccess()
            } catch (e: IOException) {
                // Example: routes fail with IOException A and then B, and no route remains; the
                // exception thrown is A, with B in its suppressed list.
                if (firstException == null) {
                    firstException = e
                } else {
                    firstException.addSuppressed(e)
                }
                // While routes remain, the failure is swallowed and the loop tries again.
                if (!planner.hasNext()) {
                    throw firstException
                }
            }
        }
        throw IOException("Canceled")
    }

    override fun onMessage(message: String) {}

    override fun onShow() {
        this.impl as CallbackHolder
    }

    /**
     * Relays to the object returned by VungleInterstitialAdapter.k, and skips the relay when that
     * is null; the other Vungle callbacks repeat this pattern with their own listener method.
     */
    override fun onAdStart(ad: BaseAd) {
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdOpened(vungleInterstitialAdapter)
        }
    }

    override fun onAdLeftApplication(ad: BaseAd) {
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdLeftApplication(vungleInterstitialAdapter)
        }
    }

    override fun onFailure(error: Throwable) {}

    override fun onDismissRequested() {
        val activity = this.impl as SAManagedAdActivity
        activity.b().c()
    }

    /**
     * Only role 26 reacts; for any other role the load error is dropped.
     */
    override fun onError(error: AdLoadError) {
        when (this.type) {
            26 -> {
                val loader = this.impl as WebContentLoader
                loader.onLoadFailed(error)
            }
        }
    }

    override fun onHide() {
        this.impl as CallbackHolder
    }

    /**
     * Passes this adapter and the value to CallbackExecution instead of acting on impl directly.
     */
    override fun execute(value: Any) {
        CallbackExecution.execute(this, value)
    }

    override fun f(source: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        val measurement = this.impl as zzpg
        measurement.A(source, status, error, body, headers)
    }

    override fun onReset() {
        this.impl as CallbackHolder
    }

    /**
     * WebView start-up role: the background executor is the one held by the StartUpConfig in impl.
     */
    override fun getBackgroundExecutor(): Executor {
        val config = this.impl as StartUpConfig
        return config.executor
    }

    /**
     * Reports progress only once the player has a positive duration. For example, position 5000
     * and duration 30000 give an update carrying those two values. A null player, or a duration of
     * 0, gives VIDEO_TIME_NOT_READY.
     */
    override fun getContentProgress(): VideoProgressUpdate {
        val player = (this.impl as PlayerController).player as VideoPlayer?
        if (player != null && player.getDuration() > 0L) {
            return VideoProgressUpdate(player.getCurrentPosition(), player.getDuration())
        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }

    override fun getProfileNamesToLoad(): Set<String>? {
        return null
    }

    /**
     * Advertises the web message listener and array-buffer payload features; onPostMessage handles
     * both string and array-buffer payloads.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun onCompleted() {
        val activity = this.impl as SAManagedAdActivity
        activity.a()
    }

    /**
     * Returns the stored Shader itself, so every call shares one instance and flag has no effect
     * on the result.
     */
    override fun createShader(flag: Boolean): Shader {
        val shader = this.impl as Shader
        return shader
    }

    override fun planner(): ConnectionPlanner {
        val planner = this.impl as DefaultConnectionPlanner
        return planner
    }

    /**
     * Runs the Action stored in the holder; the cast fails if the holder's action has any other
     * type.
     */
    override fun onTrigger() {
        val holder = this.impl as CallbackHolder
        (holder.action as Action).invoke()
    }

    /**
     * Probes for the window extensions provider through the ClassLoader held in impl. Either
     * class-loading error means the class is absent and gives false. When the class loads, the
     * answer comes from SafeChecks.validate running a ReflectionCheck built on this adapter with
     * role 23.
     */
    fun hasWindowExtensions(): Boolean {
        try {
            (this.impl as ClassLoader).loadClass("androidx.window.extensions.WindowExtensionsProvider")
        } catch (e1: ClassNotFoundException) {
            return false
        } catch (e2: NoClassDefFoundError) {
            return false
        }
        val hasWindowExtensions = SafeChecks.validate("WindowExtensionsProvider#getWindowExtensions is not valid", ReflectionCheck(this, 23))
        if (hasWindowExtensions) {
            return true
        }
        return false
    }

    /**
     * Tells the JavaScript side, through the GameCenterBridge's JsMessageBridge, that a native
     * dialog was cancelled; the payload is empty.
     */
    fun notifyNativeDialogCancelled() {
        val bridge = this.impl as GameCenterBridge
        val messageBridge = bridge.jsBridge as JsMessageBridge
        messageBridge.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
    }

    /**
     * Calls zzic.j on the logger, then asks Android whether the tag from d0() is enabled at level
     * 3, which is Log.DEBUG.
     */
    fun isLoggable(): Boolean {
        val logger = (this.impl as zzic).f
        zzic.j(logger)
        return Log.isLoggable(logger.d0(), 3)
    }

    /**
     * The ad is cast only so that a non-AdView throws; the event goes to the AdEventNotifier in
     * impl. The other AdView callbacks follow the same shape.
     */
    override fun onAdAppeared(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdAppeared()
    }

    override fun onAdClicked(ad: Any, clickData: ClickData?) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdClicked(clickData)
    }

    override fun onAdDisappeared(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdDisappeared()
    }

    /**
     * Converts the Vungle error into the mediation error before relaying it; the toString result
     * is discarded.
     */
    override fun onAdFailedToLoad(ad: BaseAd, e1: VungleError) {
        val adError = VungleMediationAdapter.getAdError(e1)
        adError.toString()
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdFailedToLoad(vungleInterstitialAdapter, adError)
        }
    }

    override fun onAdEnd(ad: BaseAd) {
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdClosed(vungleInterstitialAdapter)
        }
    }

    override fun onAdExpired(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdExpired()
    }

    override fun onAdFailToLoad(ad: Any, error: AdLoadError) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdFailToLoad(error)
    }

    /**
     * Unlike the other AdView events, this one is posted to the UI thread as an ErrorNotifierTask
     * instead of being delivered directly.
     */
    override fun onAdFailToShow(ad: Any, error: AdLoadError) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        UiThread.post(ErrorNotifierTask(notifier, error, 0))
    }

    override fun onAdFailedToPlay(ad: BaseAd, e1: VungleError) {
        VungleMediationAdapter.getAdError(e1).toString()
    }

    /**
     * Stops impression tracking, then runs two guarded steps on the notifier's state machine. A
     * code-0 NotifierTask is posted only when markCompleted(false) returns true. The finished flag
     * flips through compareAndSet, so reportState(11) and the code-3 task happen at most once. For
     * example, a repeated call finds finished already true and posts nothing for code 3.
     */
    override fun onAdFinished(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.impressionTracker.stop()
        val gameCenterManagerDataSource = notifier.stateMachine
        if (gameCenterManagerDataSource.markCompleted(false)) {
            UiThread.post(NotifierTask(notifier, 0))
        }
        val compareAndSet = gameCenterManagerDataSource.finished.compareAndSet(false, true)
        if (compareAndSet) {
            gameCenterManagerDataSource.reportState(11)
        }
        if (compareAndSet) {
            UiThread.post(NotifierTask(notifier, 3))
        }
    }

    override fun onAdImpression(ad: BaseAd) {}

    override fun onAdLoaded(ad: BaseAd) {
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdLoaded(vungleInterstitialAdapter)
        }
    }

    override fun onAdLoaded(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdLoaded()
    }

    override fun onAdShown(ad: Any) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyAdShown()
    }

    override fun onAdClicked(ad: BaseAd) {
        val vungleInterstitialAdapter = this.impl as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.k(vungleInterstitialAdapter).onAdClicked(vungleInterstitialAdapter)
        }
    }

    override fun onBrokenCreativeEvent(ad: Any, brokenCreativeEvent: BrokenCreativeEvent) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyBrokenCreativeEvent(brokenCreativeEvent)
    }

    /**
     * completeClick runs for every result, but the verified details reach the process callback
     * only when verification passed, and they arrive first.
     */
    override fun onExecute(value: Any) {
        val verification = value as ClickVerification
        val verified = verification.verified
        val clickHandler = this.impl as AdClickHandler
        if (verified) {
            clickHandler.getAdProcessCallback().processClickVerified(verification.details)
        }
        AdClickHandler.completeClick(clickHandler)
    }

    override fun onOpenPrivacySheet(ad: Any, privacySheetParams: PrivacySheetParams) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyPrivacySheetOpen(privacySheetParams)
    }

    /**
     * Converts a raw support-library message into MessageData for the WebMessageHandler in impl.
     * Each port handler is wrapped in a role-11 BoundaryWrapper. With payload support, type 0 is
     * read as a string and type 1 as an array buffer; any other type drops the message without
     * calling the handler. Without payload support, the getData() string is used. The reply proxy
     * is obtained only after a message has been built.
     */
    override fun onPostMessage(webView: WebView, invocationHandler: InvocationHandler, uri: Uri, z: Boolean, invocationHandler2: InvocationHandler) {
        val messageBoundaryInterface = BoundaryProxies.castTo(WebMessageBoundaryInterface::class.java, invocationHandler) as WebMessageBoundaryInterface
        val portHandlers = messageBoundaryInterface.getPorts()
        val ports = arrayOfNulls<BoundaryWrapper>(portHandlers.size)
        for (i in portHandlers.indices) {
            val port = BoundaryWrapper(11)
            port.target = BoundaryProxies.castTo(WebMessagePortBoundaryInterface::class.java, portHandlers[i]) as WebMessagePortBoundaryInterface
            ports[i] = port
        }
        val messageData: MessageData?
        if (WebFeatures.messagePayload.isSupported()) {
            val webMessageCompatPayload = BoundaryProxies.castTo(WebMessagePayloadBoundaryInterface::class.java, messageBoundaryInterface.getMessagePayload()) as WebMessagePayloadBoundaryInterface
            val payloadType = webMessageCompatPayload.getType()
            if (payloadType == 0) {
                messageData = MessageData(webMessageCompatPayload.getAsString(), ports)
            } else if (payloadType == 1) {
                messageData = MessageData(webMessageCompatPayload.getAsArrayBuffer(), ports)
            } else {
                messageData = null
            }
        } else {
            messageData = MessageData(messageBoundaryInterface.getData(), ports)
        }
        if (messageData != null) {
            val messageBoundaryInterface2 = BoundaryProxies.castTo(JsReplyProxyBoundaryInterface::class.java, invocationHandler2) as JsReplyProxyBoundaryInterface
            val replyProxy = messageBoundaryInterface2.getOrCreatePeer(PeerCreator(messageBoundaryInterface2, 1)) as ReplyProxy
            val handler = this.impl as WebMessageHandler
            handler.onPostMessage(webView, messageData, uri, z, replyProxy)
        }
    }

    /**
     * Role 26 treats the result as a string for the web content loader. Any other role treats it
     * as a Bitmap and shows it in the ImageTarget's view, so the result type must match the role.
     */
    override fun onSuccess(obj: Any) {
        when (this.type) {
            26 -> {
                val str = obj as String
                val loader = this.impl as WebContentLoader
                WebContentLoader.handleResult(loader, str)
            }
            else -> {
                val bitmap = obj as Bitmap
                val target = this.impl as ImageTarget
                ImageTarget.getImageView(target).setImageBitmap(bitmap)
            }
        }
    }

    override fun onViewabilityEvent(ad: Any, actionEvent: ActionEvent, viewabilityInfo: ViewabilityInfo?) {
        ad as AdView
        val notifier = this.impl as AdEventNotifier
        notifier.notifyViewabilityEvent(actionEvent, viewabilityInfo)
    }

    /**
     * Maps a numeric code to a consent source and records it for the category. For example, -30
     * gives TCF, both -20 and 0 give API, and an unlisted code such as 5 records UNSET.
     */
    fun setConsentFromCode(zzjk: zzjk, i: Int) {
        @Suppress("UNCHECKED_CAST")
        val consents = this.impl as EnumMap<zzjk, ConsentSource>
        val source = when (i) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        consents.put(zzjk, source)
    }

    override fun shouldRunUiThreadStartUpTasks(): Boolean {
        return false
    }

    /**
     * For role 16, the text is "1" followed by one code for each zzjk constant in declaration
     * order, and a missing entry is written with UNSET's code. So three categories with one
     * missing give "1" plus three codes. Other roles use the default Object text.
     */
    override fun toString(): String {
        return when (this.type) {
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val consents = this.impl as EnumMap<zzjk, ConsentSource>
                val builder = StringBuilder("1")
                for (category in zzjk.values()) {
                    var consent = consents.get(category)
                    if (consent == null) {
                        consent = ConsentSource.UNSET
                    }
                    builder.append(consent.code)
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Replaces any earlier source for the category, since EnumMap.put overwrites existing values.
     */
    fun putConsent(zzjk: zzjk, source: ConsentSource) {
        @Suppress("UNCHECKED_CAST")
        val consents = this.impl as EnumMap<zzjk, ConsentSource>
        consents.put(zzjk, source)
    }

    companion object {
        /**
         * Adds the related file (when given) and the play click action to the payload and
         * returns it as a string.
         */
        @JvmStatic
        fun buildPlayPayload(obj: JSONObject, s: String?): String {
            // Modifies obj itself. A null s leaves any existing relatedFile untouched. A
            // JSONException is printed and swallowed, so the returned string may lack a key that
            // failed to be added.
            try {
                if (s != null) {
                    obj.put("relatedFile", s)
                }
                obj.put("onclick", "play")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return obj.toString()
        }
    }
}
