/*
 * Implements many unrelated listener interfaces in one class. The constructor's kind picks a
 * branch in the methods that have more than one behaviour, and target and payload are untyped
 * values that each branch casts to the types it needs, so a mismatched kind and argument throws
 * ClassCastException. onPaidEvent forwards rewarded-ad revenue, and get builds log text.
 * attachCompleter ties a Deferred to a future completer, and onComplete handles sign-in or in-app
 * review results. onSdkInitialized records an AppLovin key, create builds video or text track
 * candidates, and onResponse stores a parsed remote config.
 */
package adapter.adx

import ads.adapter.AdResultCallback
import ads.admob.AdmobSupport
import ads.bidding.InitResult
import ads.rewarded.RewardedAdapter
import android.graphics.Point
import android.net.Uri
import android.webkit.WebView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import applovin.AppLovinSetup
import applovin.state.InitializedSdks
import bidding.error.BidError
import bidding.network.NetworkInfo
import bidding.state.ViewabilityState
import bidding.version.SdkVersion
import callbacks.CompletionCallbacks
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.explorestack.protobuf.MessageOrBuilder
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.common.collect.ImmutableList
import com.ixtenix.felis.MainActivity
import http.ResponseListener
import io.bidmachine.AdRequest
import io.bidmachine.AdResponse
import io.bidmachine.AdResponseAdProcessCallback
import io.bidmachine.ApiRequest
import io.bidmachine.BidMachine
import io.bidmachine.BidMachineAd
import io.bidmachine.NetworkConfig
import java.io.IOException
import java.net.URLConnection
import kotlinx.coroutines.Deferred
import logging.LogMessageSupplier
import media.group.MediaTrackGroup
import media.selection.SelectorParameters
import media.selection.TextTrackCandidate
import media.selection.TrackInfoFactory
import media.selection.VideoTrackCandidate
import media.util.MathUtils
import net.pubnative.lite.sdk.InterstitialActionBehaviour
import net.pubnative.lite.sdk.vpaid.InvalidCTAUrlListener
import net.pubnative.lite.sdk.vpaid.vast.ViewControllerVast
import org.json.JSONException
import org.json.JSONObject
import remoteconfig.ConfigHolder
import remoteconfig.RemoteConfig
import review.InAppReview
import review.client.ReviewServiceClient
import signin.SignInController
import signin.error.SignInError

/**
 * Shared listener implementation; [kind] selects which behaviour a callback runs.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : OnPaidEventListener, LogMessageSupplier, CallbackToFutureAdapter.Resolver<Any?>,
    InvalidCTAUrlListener, WebViewCompat.WebMessageListener,
    OnCompleteListener<Any?>, ResponseListener, AppLovinSdk.SdkInitializationListener, TrackInfoFactory {
    /**
     * This ignores kind and expects a RewardedAdapter target and a RewardedAd payload; because the
     * callback is held weakly, revenue is dropped once the callback has been collected.
     */
    override fun onPaidEvent(it: AdValue) {
        val adapter = target as RewardedAdapter
        val callback = adapter.callbackRef.get()
        if (callback != null) {
            val responseInfo = (payload as RewardedAd).responseInfo
            callback.onRevenue(AdmobSupport.toImpressionData(it, responseInfo))
        }
    }

    /**
     * Kinds 1 and 3 format messages here, and kinds 4 to 11 return whatever the named static
     * member returns. Every other kind, including 2, treats target and payload as SdkVersion
     * values for the downgrade text.
     */
    override fun get(): Any? = when (kind) {
        1 -> {
            val network = target as NetworkInfo
            "${network.name} (${network.version}) - Header bidding collect fail - ${payload as BidError}"
        }

        3 -> {
            // The payload passes through io.bidmachine.b_2.b and the result follows the bracketed
            // target string, as in "[tag] ...".
            val json = io.bidmachine.b_2.b(payload as MessageOrBuilder)
            String.format("[%s] %s", target as String, json)
        }

        4 -> AdRequest.l(target as NetworkConfig, payload as String)
        5 -> AdRequest.a(target as String, payload as Double)
        6 -> AdResponseAdProcessCallback.g(target as ViewabilityState, payload as BidError)
        7 -> AdResponseAdProcessCallback.l(target as ViewabilityState, payload as AdResponse)
        8 -> AdResponseAdProcessCallback.i(target as AdResponseAdProcessCallback, payload as AdResponse)
        9 -> ApiRequest.a(target as Throwable, payload as URLConnection)
        10 -> BidMachine.f(target as String, payload as List<String>)
        11 -> BidMachineAd.d(target as BidMachineAd, payload as String)
        else -> "Downgrade detected: ${target as SdkVersion} -> ${payload as SdkVersion}"
    }

    /**
     * CompletionCallbacks, built with kind 10, is registered on the Deferred so its completion
     * reaches the completer. The returned payload serves as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred = target as Deferred<*>
        val handler = CompletionCallbacks(10, completer, deferred)
        deferred.invokeOnCompletion(handler)
        return payload
    }

    override fun invalidCTAUrl() {
        ViewControllerVast.f(target as ViewControllerVast, payload as InterstitialActionBehaviour)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            14 -> {
                val controller = target as SignInController
                // A false result from handleSignInResult is reported as SignInError 1003.
                if (!controller.handleSignInResult(task)) {
                    controller.onSignInFailed(SignInError(1003, "Unable to sign in"))
                }
            }

            else -> {
                // The review flow starts only for a successful task with a non-null ReviewInfo; a
                // failed task only reads its exception message.
                if (task.isSuccessful) {
                    val result = task.result as ReviewInfo?
                    if (result != null) {
                        val component = (target as InAppReview).component
                        val context = component.context
                        val applicationContext = context.applicationContext
                        // The application context is preferred, and the component's own context is
                        // the fallback when it is null.
                        val reviewContext = applicationContext ?: context
                        // The flow launches on the MainActivity payload, and its completion goes
                        // to a listener built with 14.
                        com.google.android.play.core.review.b_2(ReviewServiceClient(reviewContext))
                            .launchReviewFlow(payload as MainActivity, result)
                            .addOnCompleteListener(net.pubnative.lite.sdk.utils.a_2(14))
                    }
                } else {
                    task.exception?.message
                }
            }
        }
    }

    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy
    ) {
        // Messages posted to this handler are ignored.
    }

    /**
     * The key is recorded before success is reported, and the configuration argument is not used.
     */
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        InitializedSdks.keys.add((target as AppLovinSetup).sdkKey)
        val result = InitResult.Success()
        (payload as AdResultCallback).invoke(result)
    }

    override fun create(
        rendererIndex: Int,
        group: MediaTrackGroup,
        formatSupports: IntArray
    ): ImmutableList<Any> {
        when (kind) {
            19 -> {
                // payload holds mixed-MIME support per renderer and is indexed by rendererIndex.
                val mixedMimeTypeSupport: Int = (payload as IntArray)[rendererIndex]
                val parameters = target as SelectorParameters
                val viewportWidth = parameters.viewportWidth
                // Int.MAX_VALUE means no size limit; it stays that way when either viewport side
                // is unset or no format qualifies.
                var maxPixelCount = Int.MAX_VALUE
                if (viewportWidth != Int.MAX_VALUE && parameters.viewportHeight != Int.MAX_VALUE) {
                    val viewportHeight = parameters.viewportHeight
                    var index = 0
                    while (index < group.length) {
                        val format = group.formats[index]
                        val width = format.width
                        if (width > 0) {
                            val height = format.height
                            if (height > 0) {
                                val maxWidth: Int
                                val maxHeight: Int
                                // Swap the viewport sides when the orientation may change to match the format.
                                if (parameters.viewportOrientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    maxHeight = viewportWidth
                                    maxWidth = viewportHeight
                                } else {
                                    maxWidth = viewportWidth
                                    maxHeight = viewportHeight
                                }
                                // Fits the format's aspect ratio inside the viewport. For a
                                // 1000x1000 format and a 1280x720 viewport, 720000 < 1280000, so
                                // the point is (ceil(720000/1000), 720) = (720, 720).
                                val scaledWidth = width * maxHeight
                                val scaledHeight = height * maxWidth
                                val point = if (scaledWidth >= scaledHeight) {
                                    Point(maxWidth, MathUtils.ceilDivide(scaledHeight, width))
                                } else {
                                    Point(MathUtils.ceilDivide(scaledWidth, height), maxHeight)
                                }
                                val formatWidth = format.width
                                val pixelCount = formatWidth * height
                                // A 2% tolerance applies. A 1920x1080 format against a fitted
                                // 1280x720 passes, since 1920 >= 1254 and 1080 >= 705. The
                                // smallest pixel count among the passing formats becomes the
                                // limit.
                                if (formatWidth >= (point.x * 0.98f).toInt() && height >= (point.y * 0.98f).toInt() && pixelCount < maxPixelCount) {
                                    maxPixelCount = pixelCount
                                }
                            }
                        }
                        index++
                    }
                }

                val builder = ImmutableList.builder<Any>()

                // Every track gets a candidate; withinViewport is true when there is no limit, and
                // otherwise only for a known pixel count (not -1) at or below the limit.
                for (trackIndex in 0 until group.length) {
                    val formatPixelCount = group.formats[trackIndex].pixelCount()
                    val withinViewport = if (maxPixelCount == Int.MAX_VALUE) {
                        true
                    } else
                        formatPixelCount != -1 && formatPixelCount <= maxPixelCount
                    builder.add(
                        VideoTrackCandidate(
                            rendererIndex,
                            group,
                            trackIndex,
                            parameters,
                            formatSupports[trackIndex],
                            mixedMimeTypeSupport,
                            withinViewport
                        )
                    )
                }
                return builder.build()
            }

            else -> {
                // Any kind other than 19 builds text candidates, and the nullable payload string
                // goes to each one.
                val builder = ImmutableList.builder<Any>()
                for (trackIndex in 0 until group.length) {
                    builder.add(
                        TextTrackCandidate(
                            rendererIndex,
                            group,
                            trackIndex,
                            target as SelectorParameters,
                            formatSupports[trackIndex],
                            payload as String?
                        )
                    )
                }
                return builder.build()
            }
        }
    }

    override fun onResponse(
        statusCode: Int,
        body: String?,
        fromCache: Boolean
    ) {
        // fromCache is not used, and the holder receives whatever config this response yields.
        val holder = payload as ConfigHolder
        if (statusCode != 200) {
            IOException("Response StatusCode: $statusCode").message
        }
        // A parse failure leaves holder.config unchanged, while a null body installs a default
        // RemoteConfig.
        if (body != null) {
            try {
                val json = JSONObject(body)
                holder.config = RemoteConfig.fromJson(json)
            } catch (e: JSONException) {
                e.message
            }
        } else {
            holder.config = RemoteConfig()
        }
    }
}
