/*
 * Gathers many callback interfaces into one class whose instance methods mostly cast their inputs,
 * print, or return fixed values, while the companion carries the bid request flow.
 * buildZalnoNorBody fills a fresh ZalnoNor through the RequestBuilder, overlays the payload's
 * openZalnoNor on it, and returns JSON or null. fetchBidResponse posts that JSON to each endpoint
 * from the RtbClient in order and returns the first decisive AdUnitSwitchMap: a parsed body, a
 * no-fill, or an error. relativize and isNotClassFile are standalone FilePath helpers.
 */
package com.moloco.sdk.internal.bidtoken

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import builder.RequestBuilder
import cache.BitmapCache
import cache.CachedBitmap
import coil.memory.MemoryCache
import com.applovin.mediation.MaxReward
import com.google.firebase.components.ComponentRegistrar
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.RetryCallback
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ZalnoNor
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import consumer.ValueConsumer
import container.RequestContainer
import errors.AdError2
import errors.AdErrorCode
import events.EventCallback
import factory.InstanceFactory
import factory.OrderedMap
import frames.FrameCallback
import httpclient.NetworkClient
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import json.JsonFactory
import kotlinx.coroutines.runBlocking
import logging.LogSink
import network.NetworkResponse
import network.ResponseValidator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import paths.FilePath
import pipeline.PipelineConfig
import playback.PlaybackListener
import requests.RequestInfo
import requests.RequestListener
import resources.ResourceRoots
import rtb.AdUnitSwitchMap
import rtb.RtbClient
import rtbfields.RtbArrayKey
import rtbfields.RtbObjectKey
import settings.PipelineSettings
import status.StatusCallback
import task.Stoppable
import time.TimeMapper
import utils.MathUtils
import video.ByteBufferDataSource
import video.RetrieverInitializer

class ZalnoNorFetcher(val id: Int) : RetryCallback, PlaybackListener, ResponseValidator, RetrieverInitializer,
    InstanceFactory, TimeMapper, RequestListener, FrameCallback, MaxReward, LogSink, StatusCallback, BitmapCache,
    ValueConsumer, Stoppable, EventCallback {

    /**
     * Both arguments are ignored and the id is always 28, so create on such an instance falls to
     * its ArrayDeque branch.
     */
    constructor(config: PipelineConfig, settings: PipelineSettings) : this(28)

    // The created container depends on the id this instance was made with.
    override fun create(): Any {
        // For example, id 8 yields a ConcurrentHashMap, 9 an OrderedMap, and 28 or any other value
        // an ArrayDeque.
        return when (id) {
            8 -> ConcurrentHashMap<Any, Any>()
            9 -> OrderedMap()
            else -> ArrayDeque<Any>()
        }
    }

    override fun map(time: Long): Long {
        return time
    }

    override fun onStateChanged(state: Int) {}

    /**
     * get returns null for every key and set stores nothing, so nothing is ever served from this
     * cache.
     */
    override fun get(key: MemoryCache.Key): CachedBitmap? {
        return null
    }

    override fun accept(value: Any?) {}

    override fun onStart(request: RequestInfo) {
        // extras must be a Map or the cast throws ClassCastException; a missing key_url entry just
        // gives null.
        val url = (request.extras as Map<*, *>)["key_url"] as String?
    }

    override fun log(level: Level, message: String) {
        println("[$level] $message")
    }

    override fun initialize(retriever: MediaMetadataRetriever, data: Any) {
        // data must be a ByteBuffer; any other type throws ClassCastException before the retriever
        // is touched.
        val buffer = data as ByteBuffer
        retriever.setDataSource(ByteBufferDataSource(buffer))
    }

    override fun getAmount(): Int {
        return 0
    }

    override fun getLabel(): String {
        return ""
    }

    override fun onStatus(code: Int, data: Serializable?) {
        // Only codes 6, 7 and 8 cast data to Throwable; null passes the cast, while a
        // non-Throwable value throws.
        if (code == 6 || code == 7 || code == 8) {
            val error = data as Throwable?
        }
    }

    override fun isValid(response: NetworkResponse, code: Int, message: String): Boolean {
        // Only 200 counts as valid, so other success codes such as 204 are rejected here.
        return code == HttpURLConnection.HTTP_OK
    }

    override fun onError(error: Throwable, request: RequestInfo) {
        val url = (request.extras as Map<*, *>)["key_url"] as String?
        error.message
    }

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>, size: Int) {}

    override fun log(level: Level, message: String, throwable: Throwable) {
        val out = System.out
        // The header and the stack trace go to the same stream, so they stay together in the
        // output.
        out.println("[$level] $message")
        throwable.printStackTrace(out)
    }

    override fun onComplete(result: Any, request: RequestInfo) {
        // result must be an okhttp Response, otherwise the cast throws before extras are read.
        val response = result as Response
        val url = (request.extras as Map<*, *>)["key_url"] as String?
        val successful = response.isSuccessful
    }

    fun processRegistrar(registrar: ComponentRegistrar): MutableList<Any?> {
        // The components go into a new ArrayList, so the caller can add to or remove from the
        // returned list without changing the registrar's collection.
        val list = ArrayList<Any?>()
        for (component in registrar.components) {
            list.add(component)
        }
        return list
    }

    override fun retry() {}

    override fun stop() {}

    companion object {

        @JvmStatic
        fun FilePath.isNotClassFile(): Boolean {
            // The match ignores case, so "A.CLASS" counts as a class file and gives false, while
            // "a.txt" gives true.
            return !name.endsWith(".class", ignoreCase = true)
        }

        /**
         * The RTB request body is built from two sources:
         * 1. OpenZalnoNor that is the provided field from CyneTraPayload
         * 2. RequestBuilder that fills in the request
         * This two objects are merged in a way, where OpenZalnoNor input is prioritized.
         */
        @JvmStatic
        fun buildZalnoNorBody(requestBuilder: RequestBuilder, adapterPayload: CyneTraPayload, timeMillis: Long?): String? {
            // With no openZalnoNor, the builder is never run. fetchBidResponse reports this null
            // as "Body for request is null."
            if (adapterPayload.openZalnoNor == null) {
                return null
            }
            val requestContainer = RequestContainer(20, false)
            val zalnoNor = ZalnoNor()
            // The builder writes into zalnoNor through the container, and zalnoNor is the object
            // that is serialized at the end.
            requestContainer.request = zalnoNor
            requestBuilder.build(requestContainer, timeMillis)

            // partialRequest is the payload's openZalnoNor; its non-null fields are copied over
            // what the builder produced.
            val partialRequest = (if (adapterPayload.openZalnoNor != null) {
                adapterPayload.openZalnoNor
            } else {
                try {
                    JsonFactory.getInstance().parse(adapterPayload.openZalnoNor) as ZalnoNor?
                } catch (e: IOException) {
                    e.message
                    return null
                }
            }) ?: return null

            // Each scalar is copied only when the payload sets it, so a builder value survives
            // wherever the payload leaves the field null; numeric fields are narrowed with toInt.
            partialRequest.maxExchangeTimeMillis?.toInt()?.let { zalnoNor.maxExchangeTimeMillis = it }
            partialRequest.auctionType?.toInt()?.let { zalnoNor.auctionType = it }
            partialRequest.allImpressions?.toInt()?.let { zalnoNor.allImpressions = it }
            partialRequest.test?.toInt()?.let { zalnoNor.test = it }
            partialRequest.id?.let { zalnoNor.id = it }
            partialRequest.test?.toInt()?.let { zalnoNor.test = it }

            // If the builder produced no impressions, the payload's list is taken whole; then
            // every impression is overlaid with the first payload impression. For example, with 2
            // builder impressions and 3 payload ones, both builder impressions get payload[0]'s
            // id, tagId, banner and video, and payload[1] and payload[2] are ignored.
            partialRequest.impressions?.let { impressions ->
                if (zalnoNor.impressions.isNullOrEmpty() && impressions.isNotEmpty()) {
                    zalnoNor.impressions = partialRequest.impressions
                }
                zalnoNor.impressions?.forEach { impression ->
                    impressions.firstOrNull()?.let { partialRequestImpression ->
                        partialRequestImpression.id?.let { impression.id = it }
                        partialRequestImpression.isInterstitial?.toInt()?.let { impression.interstitial = it }
                        partialRequestImpression.tagId?.let { impression.tagId = it }
                        // The extension data is merged into the impression's own extensions
                        // instead of replacing them.
                        partialRequestImpression.extensionMap?.let { impression.mergeExtWith(partialRequestImpression.extMapOfMap) }
                        partialRequestImpression.banner?.let { impression.banner = it }
                        partialRequestImpression.video?.let { impression.video = it }
                        // bidFloor is the one field where the builder wins: the payload floor is
                        // used only when the impression has none.
                        partialRequestImpression.bidFloor?.let { if (impression.bidFloor == null) impression.bidFloor = it.toDouble() }
                    }
                }
            }

            // Each object section and list section of the payload goes to mergeWith under its
            // RtbObjectKey or RtbArrayKey.
            zalnoNor.mergeWith(RtbObjectKey.APP, partialRequest.app)
            zalnoNor.mergeWith(RtbObjectKey.USER, partialRequest.user)
            zalnoNor.mergeWith(RtbObjectKey.SITE, partialRequest.site)
            zalnoNor.mergeWith(RtbObjectKey.SOURCE, partialRequest.source)
            zalnoNor.mergeWith(RtbObjectKey.DEVICE, partialRequest.device)
            zalnoNor.mergeWith(RtbObjectKey.REGULATIONS, partialRequest.regulations)
            zalnoNor.mergeWith(RtbObjectKey.EXTENSIONS, partialRequest.extension)
            zalnoNor.mergeWith(RtbArrayKey.W_SEAT, partialRequest.seatsWhiteList)
            zalnoNor.mergeWith(RtbArrayKey.B_SEAT, partialRequest.seatsBlackList)
            zalnoNor.mergeWith(RtbArrayKey.CUR, partialRequest.allowedCurrencies)
            zalnoNor.mergeWith(RtbArrayKey.W_LANG, partialRequest.languageWhiteList)
            zalnoNor.mergeWith(RtbArrayKey.B_CAT, partialRequest.blockedCategories)
            zalnoNor.mergeWith(RtbArrayKey.B_ADV, partialRequest.blockedAdvertisersByDomain)
            zalnoNor.mergeWith(RtbArrayKey.B_APP, partialRequest.blockedApplications)

            return JsonFactory.getInstance().toJson(ZalnoNor::class.java, zalnoNor)
        }

        @JvmStatic
        fun fetchBidResponse(
            rtbClient: RtbClient,
            requestBuilder: RequestBuilder,
            adapterPayload: CyneTraPayload,
            timeMillis: Long?
        ): AdUnitSwitchMap {
            // Only IOException becomes SDK_INTERNAL_ERROR here; any other exception from building
            // the body reaches the caller.
            val requestBody = try {
                buildZalnoNorBody(requestBuilder, adapterPayload, timeMillis)
            } catch (e: IOException) {
                return AdUnitSwitchMap(
                    AdError2(
                        AdErrorCode.SDK_INTERNAL_ERROR,
                        e.message
                    )
                )
            }
            if (requestBody == null) {
                return AdUnitSwitchMap(
                    AdError2(
                        AdErrorCode.SDK_INTERNAL_ERROR,
                        "Body for request is null."
                    )
                )
            }

            // runBlocking holds the calling thread until the endpoint list arrives; an empty list
            // ends the call with OTHER before any request is built.
            val endpoints = runBlocking { rtbClient.getEndpoints() }
            if (endpoints.isEmpty()) {
                return AdUnitSwitchMap(
                    AdError2(
                        AdErrorCode.OTHER,
                        "Fetch cannot be invoked since URL is null"
                    )
                )
            }

            // The body is built once and reused for the request to every endpoint.
            val formBody: RequestBody = requestBody.toRequestBody("application/json".toMediaType())
            // A null context throws IllegalStateException with this message, which is not caught
            // here and reaches the caller.
            val context = checkNotNull(rtbClient.context) {
                "[RTB] Context is needed to apply user agent to RTB request."
            }

            // getEndpoints is called again, and this second result is the list that is iterated.
            // Endpoints are tried in order until one yields non-null. For example, with [A, B], if
            // A answers 500 and B answers 204, the NO_FILL result from B is returned; if every
            // endpoint yields null, the fallback error below is returned.
            return runBlocking { rtbClient.getEndpoints() }.firstNotNullOfOrNull { urlString ->
                val request = Request.Builder()
                    .url(urlString)
                    .post(formBody)
                    .addHeader("User-Agent", MathUtils.getUserAgent(context))
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build()
                // Any failure in execute becomes null through runCatching, so a network error on
                // one endpoint moves on to the next.
                when (val response = runCatching { NetworkClient.httpClient.newCall(request).execute() }.getOrNull()) {
                    is Response -> response.use {
                        when (val status = response.code) {
                            // A parse failure still produces a non-null error map, so the loop
                            // stops at this endpoint and later endpoints are not tried.
                            200 -> runCatching {
                                val rtbResponseBody = JsonFactory.getInstance()
                                    .moshi.adapter(RtbResponseBody::class.java)
                                    .fromJson(response.body?.string() ?: "")
                                response.close()
                                AdUnitSwitchMap().apply { responseBody = rtbResponseBody }
                            }.getOrElse {
                                AdUnitSwitchMap(
                                    AdError2(
                                        AdErrorCode.OTHER,
                                        "Http returned correct response, but JSON parsing failed."
                                    )
                                )
                            }

                            // 204 is treated as a final answer: NO_FILL carries the status text as
                            // its third argument, and the loop ends.
                            204 -> AdUnitSwitchMap(
                                AdError2(
                                    AdErrorCode.NO_FILL,
                                    "Http response code: $status - no content.",
                                    status.toString(),
                                    null
                                )
                            )

                            else -> null
                        }
                    }

                    else -> null
                }
            } ?: AdUnitSwitchMap(
                AdError2(
                    AdErrorCode.OTHER,
                    "None of the provided endpoints returned 2xx response.",
                    null,
                    null
                )
            )
        }

        @JvmStatic
        fun relativize(path: FilePath, base: FilePath): FilePath {
            val basePath = base.bytes.utf8()
            // The path is made relative by text: base's UTF-8 text is stripped from the front and
            // backslashes become slashes. For example, path C:\res\img\a.png with base C:\res\
            // gives img/a.png, resolved under ResourceRoots.ROOT. If path does not start with
            // base, its whole text is kept.
            val relativePathParsed = path.bytes.utf8().removePrefix(basePath).replace('\\', '/')
            return ResourceRoots.ROOT.resolve(relativePathParsed)
        }
    }
}
