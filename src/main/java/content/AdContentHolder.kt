package content

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Holds a VAST ad read from its XML: the media files of its linear creative, the trackers, the
 * click-through and the end card (the HTML template, else the HTML companion).
 */
class AdContentHolder {
    data class MediaFile(val url: String, val type: String?, val width: Int, val height: Int)

    var mediaFiles: List<MediaFile> = emptyList()
    var impressionUrls: List<String> = emptyList()
    var errorUrls: List<String> = emptyList()
    /** Tracking URLs by VAST event name (start, firstQuartile, complete, close...). */
    var trackingUrls: Map<String, List<String>> = emptyMap()
    var clickThrough: String? = null
    var clickTrackingUrls: List<String> = emptyList()
    var endCard: String? = null

    /** Reads [content]; an XML that can't be read or has no inline linear creative fails. */
    fun load(content: String, template: String?, onLoadFailed: () -> Unit, onLoaded: () -> Unit) {
        val inline = try {
            val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(content.byteInputStream())
            document.getElementsByTagName("InLine").item(0) as? Element
        } catch (e: Exception) {
            null
        }
        val linear = inline?.getElementsByTagName("Linear")?.item(0) as? Element
        if (inline == null || linear == null) {
            onLoadFailed()
            return
        }
        impressionUrls = inline.texts("Impression")
        errorUrls = inline.texts("Error")
        trackingUrls = linear.elements("Tracking").groupBy({ it.getAttribute("event") }, { it.textContent.trim() })
        clickThrough = linear.texts("ClickThrough").firstOrNull()
        clickTrackingUrls = linear.texts("ClickTracking")
        mediaFiles = linear.elements("MediaFile").map {
            MediaFile(
                it.textContent.trim(),
                it.getAttribute("type").ifEmpty { null },
                it.getAttribute("width").toIntOrNull() ?: 0,
                it.getAttribute("height").toIntOrNull() ?: 0,
            )
        }
        endCard = template ?: inline.texts("HTMLResource").firstOrNull()
        onLoaded()
    }

    private fun Element.elements(tag: String): List<Element> =
        getElementsByTagName(tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }

    private fun Element.texts(tag: String): List<String> =
        elements(tag).map { it.textContent.trim() }.filter { it.isNotEmpty() }
}
