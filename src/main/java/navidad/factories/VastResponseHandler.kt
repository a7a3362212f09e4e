/*
 * Turns a parsed VAST response into one chosen media candidate, attaches a companion ad, starts
 * caching the video and records the choice on the controller. For type 0, ads are flattened
 * through inline, creatives, linear and media files into candidates. When there are several
 * candidates, valid ones are sorted, grouped by their own orientation and matched against the
 * controller's size for its current orientation. Every other type treats the data as a String and
 * reports a parse error. Both failure paths end in listener.onResult with code 1 and an error
 * bundle.
 */
package navidad.factories

import actions.MediaAction
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import bundles.ErrorBundles
import companionad.CompanionRenderer
import display.Orientation
import util.defaults.VideoEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaCandidate
import media.MediaSelector
import renderer.MediaCacheJob
import renderer.RendererCallback
import sorting.DimensionSelector
import sorting.MediaComparator
import vast.VastResponse

class VastResponseHandler(
    val presenter: VastController,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val response = data as VastResponse
                val mainViewModel = presenter.mediaSelector
                // Ads whose inLine is null contribute neither media nor, later, companions.
                val inlines = response.ads.mapNotNull { it.inLine }
                val keepVideo = inlines.flatMap { inline ->
                    val errorUrls = ArrayList(response.errorUrls)
                    errorUrls.addAll(inline.errorUrls)
                    inline.creatives
                        .mapNotNull { creative -> creative.linear }
                        .flatMap { linear ->
                            linear.mediaFiles.mapNotNull { mediaFile ->
                                // Media files with malformed numeric values are skipped
                                try {
                                    MediaCandidate(
                                        errorUrls,
                                        ArrayList(inline.impressionUrls),
                                        linear.duration,
                                        mediaFile,
                                        linear.clickThroughUrl,
                                        linear.clickTrackingUrls,
                                        linear.trackingEventUrls,
                                        inline.extensions,
                                        response.version
                                    )
                                } catch (e: NumberFormatException) {
                                    null
                                }
                            }
                        }
                }

                var selected: MediaCandidate?
                if (!keepVideo.isEmpty()) {
                    val landscape = Orientation.LANDSCAPE
                    val portrait = Orientation.PORTRAIT
                    val portraitSize = mainViewModel.portraitSize
                    val landscapeSize = mainViewModel.landscapeSize
                    val orientation = mainViewModel.orientation
                    // A single candidate skips sorting and grouping; it is used only if valid,
                    // otherwise selected stays null and the error result is sent.
                    if (keepVideo.size < 2) {
                        selected = keepVideo.first().takeIf { MediaSelector.isValid(it) }
                    } else {
                        // Valid candidates, sorted and grouped by their own orientation
                        val byOrientation = keepVideo
                            .filter { MediaSelector.isValid(it) }
                            .sortedWith(MediaComparator(2))
                            .groupBy { if (it.width > it.height) landscape else portrait }
                        // Any orientation other than landscape takes the portrait path.
                        selected = if (orientation == landscape) {
                            // If the matching group is missing or selectClosest gives null, the
                            // first candidate of any group is used. groupBy keeps first-appearance
                            // order of the sorted list; if no candidate was valid, the flattened
                            // list is empty and the result is null.
                            MediaSelector.selectClosest(byOrientation[landscape], DimensionSelector(3), landscapeSize)
                                ?: byOrientation.values.flatten().firstOrNull()
                        } else {
                            MediaSelector.selectClosest(byOrientation[portrait], DimensionSelector(4), portraitSize)
                                ?: byOrientation.values.flatten().firstOrNull()
                        }
                    }
                    if (selected != null) {
                        // Companions are gathered from every ad's inline, not only the one that
                        // supplied the selected media file.
                        val companionAds = response.ads.flatMap { ad ->
                            ad.inLine?.creatives.orEmpty().flatMap { it.companionAds }
                        }
                        if (!companionAds.isEmpty()) {
                            // Companions follow the same one-versus-many rule as media, but with
                            // their own validity check and comparator and selector codes.
                            val companionAd = if (companionAds.size < 2) {
                                companionAds.first().takeIf { MediaSelector.isValidCompanion(it) }
                            } else {
                                val companionsByOrientation = companionAds
                                    .filter { MediaSelector.isValidCompanion(it) }
                                    .sortedWith(MediaComparator(1))
                                    .groupBy { if (it.width > it.height) landscape else portrait }
                                if (orientation == landscape) {
                                    MediaSelector.selectClosest(companionsByOrientation[landscape], DimensionSelector(1), landscapeSize)
                                        ?: companionsByOrientation.values.flatten().firstOrNull()
                                } else {
                                    MediaSelector.selectClosest(companionsByOrientation[portrait], DimensionSelector(2), portraitSize)
                                        ?: companionsByOrientation.values.flatten().firstOrNull()
                                }
                            }
                            if (companionAd != null) {
                                // When no companion qualifies, any companion already on the
                                // candidate is left as it is.
                                selected.companion = companionAd
                            }
                        }
                    }
                } else {
                    selected = null
                }

                if (selected != null) {
                    val companionAd = selected.companion
                    if (companionAd != null) {
                        val renderer = presenter.companionRenderer()
                        // Static and HTML resources are handled in turn, so when both exist the
                        // HTML branch overwrites renderer.html.
                        if (companionAd.staticResource != null) {
                            val clickThroughUrl = companionAd.clickThroughUrl
                            // htmlEncode escapes quotes and angle brackets, so the image source
                            // cannot close the src attribute early.
                            val imageSrc = TextUtils.htmlEncode(companionAd.staticResource ?: "")
                            val html = if (clickThroughUrl != null && clickThroughUrl.length > 0) {
                                // The URL goes through jsStringLiteral, so characters such as
                                // quotes become escapes inside the generated window.open call.
                                val onClick = "window.open(${jsStringLiteral(clickThroughUrl)}, \"_blank\");"
                                CompanionRenderer.wrap("<img src=\"" + imageSrc + "\"/>", onClick)
                            } else {
                                CompanionRenderer.wrap("<img src=\"" + imageSrc + "\"/>", "")
                            }
                            renderer.html = html
                        }
                        if (companionAd.htmlResource != null) {
                            val clickThroughUrl = companionAd.clickThroughUrl
                            val hasClickThrough = clickThroughUrl != null && clickThroughUrl.length > 0
                            // These are case-sensitive substring checks, so a resource starting
                            // with "<HTML" does not count as a document.
                            val isDocument = companionAd.htmlResource?.contains("<html") == true
                            val hasHref = companionAd.htmlResource?.contains("href") == true
                            val hasWindowOpen = companionAd.htmlResource?.contains("window.open") == true
                            // A click handler is only added to fragments that do not handle clicks themselves
                            renderer.html = if (hasClickThrough && !isDocument && !hasHref && !hasWindowOpen) {
                                CompanionRenderer.wrap(
                                    companionAd.htmlResource ?: "",
                                    "window.open(" + jsStringLiteral(clickThroughUrl ?: "") + ", \"_blank\");"
                                )
                            } else {
                                // Fragments that are full documents, contain links or open windows
                                // themselves, or have no click-through URL are used unchanged.
                                companionAd.htmlResource
                            }
                        }
                    }
                    val mediaFile = selected.mediaFile
                    if (mediaFile != null) {
                        val url = mediaFile.url
                        if (url != null) {
                            // The caching-started event is sent before the caching job is
                            // launched.
                            presenter.onEvent(VideoEvent.VIDEO_CACHING_STARTED)
                            val rendererView = presenter.rendererView
                            val uri = Uri.parse(url)
                            val rendererUserAgent = rendererView.config.userAgent
                            // A blank user agent is passed as null rather than as an empty header
                            // value.
                            val cacheUserAgent = if (!rendererUserAgent.isBlank()) rendererUserAgent else null
                            val onCached = RendererCallback(rendererView, 0)
                            val onFailed = RendererCallback(rendererView, 1)
                            val mediaCache = rendererView.mediaCache
                            // The download runs on Dispatchers.IO in the cache's own scope; the
                            // two RendererCallback objects, differing only by code 0 and 1, go to
                            // the job.
                            mediaCache.scope.launch(
                                Dispatchers.IO,
                                block = MediaCacheJob(uri, mediaCache, cacheUserAgent, onCached, onFailed, null)
                            )
                        }
                    }
                    val userAgent = presenter.config.userAgent
                    val actionUserAgent = if (!userAgent.isBlank()) userAgent else null
                    // The action and the selection are stored even when the media file or its URL
                    // is null, in which case no caching is started.
                    presenter.pendingAction = MediaAction(9, selected, actionUserAgent)
                    presenter.selectedMedia = selected
                } else {
                    val callbackData = Bundle()
                    ErrorBundles.putError(callbackData, null, "Appropriate media config not found")
                    presenter.listener.onResult(1, callbackData)
                }
            }

            else -> {
                // The cast makes non-String data throw before the error result is sent.
                data as String
                val callbackData = Bundle()
                ErrorBundles.putError(callbackData, null, "Unknown error occurred while parsing vast xml content")
                presenter.listener.onResult(1, callbackData)
            }
        }
    }
}

private fun jsStringLiteral(value: String): String {
    val sb = StringBuilder("\"")
    for (c in value) {
        if ((c.isLetterOrDigit() && c.code < 128) || c in ":/.?=_-%#~+,;@") {
            sb.append(c)
        } else {
            // Each UTF-16 unit is escaped separately, so a character outside the basic plane
            // becomes two consecutive escapes.
            sb.append("\\u%04x".format(c.code))
        }
    }
    return sb.append('"').toString()
}
