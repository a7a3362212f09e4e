/*
 * Reads the ad's verification entries (vendor, script URL, parameters) from its extension nodes
 * and builds an OMID session from them on the main thread. It then stores ad and media events on
 * the owner, starts the session, and signals the impression and load events. The owner's events
 * are set before startAdSession. adSession is assigned last on every path that has a session, and
 * it is cleared when creation returns null.
 */
package ad.omid

import android.view.View
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import vast.MediaCandidate
import xml.XmlNodes

/**
 * Creates the OMID ad session for [parsedAd] from the ad's verification entries, stores its
 * ad and media events on [sessionOwner], starts it and signals the impression and load events.
 */
internal class AdSessionSetup(
    private val parsedAd: MediaCandidate,
    private val sessionOwner: BackgroundTasks,
    private val adView: View,
    private val obstructionMap: LinkedHashMap<Any, List<FriendlyObstruction>>,
) {
    suspend fun run() {
        // Top-level AdVerifications extensions are searched first; their Verification children are
        // kept as raw nodes.
        val rawVerifications: List<Node> =
            parsedAd.adExtensions
                ?.filter { ext -> ext.nodeName == "AdVerifications" }
                ?.flatMap { av ->
                    av.childNodes.toNodeList().filterNotNull().filter { it.nodeName == "Verification" }
                } ?: emptyList()

        // The nested path is used only when the version is below 4.1 and no top-level entries were
        // found, for example version 4.0 with an empty rawVerifications. That path goes from
        // Extensions, to each child extension, to its AdVerifications, to their nodes.
        val verifications: List<VerificationInfo> = if (parsedAd.version < 4.1 && rawVerifications.isEmpty()) {
            // Older VAST versions carry the verifications inside the ad's extensions.
            parsedAd.adExtensions
                ?.asSequence()
                ?.filter { ext -> ext.nodeName == "Extensions" }
                ?.flatMap { ext -> ext.childNodes.toNodeList().asSequence().filterNotNull() }
                ?.flatMap { ext ->
                    ext.childNodes.toNodeList().asSequence()
                        .filter { it?.nodeName == "AdVerifications" }
                        .flatMap { av -> av!!.childNodes.toNodeList().asSequence() }
                }
                ?.toList()
                ?.mapNotNull { node ->
                    if (node != null && node.nodeName == "Verification") {
                        val vendor = node.vendorAttribute()
                        var url: URL? = null
                        var params: String? = null
                        for (child in node.childNodes.toNodeList()) {
                            if (child!!.nodeName == "JavaScriptResource") {
                                // Text that is not a valid URL is swallowed here, leaving url
                                // null, and the entry is still kept with that null URL.
                                runCatching { url = URL(XmlNodes.textContent(child)) }
                            }
                            if (child.nodeName == "VerificationParameters") {
                                params = XmlNodes.textContent(child)
                            }
                        }
                        VerificationInfo(vendor, url, params)
                    } else {
                        null
                    }
                } ?: emptyList()
        } else {
            rawVerifications.mapNotNull { node ->
                val vendor = node.vendorAttribute()
                val params = node.childNodes
                    .toNodeList()
                    .firstOrNull { it!!.nodeName == "VerificationParameters" }
                    ?.let(XmlNodes::textContent)
                val jsr = node.childNodes
                    .toNodeList()
                    .firstOrNull { it!!.nodeName == "JavaScriptResource" }
                    ?.let(XmlNodes::textContent)
                // Entries without a JavaScriptResource are dropped. In this branch URL is not
                // guarded, so malformed text throws MalformedURLException out of run.
                if (jsr != null) VerificationInfo(vendor, URL(jsr), params) else null
            }
        }

        // Session creation touches the ad view and obstructions, so it runs on the main
        // dispatcher.
        val session = withContext(Dispatchers.Main) {
            createAdSession(verifications, sessionOwner, obstructionMap, adView)
        }
        if (session == null) {
            sessionOwner.adSession = null
            return
        }

        sessionOwner.adEvents = sessionOwner.initAdEvents(session)
        sessionOwner.mediaEvents = sessionOwner.initMediaAdEvents(session)
        sessionOwner.startAdSession(session)

        // If initAdEvents yielded null, the started session is still stored, but no impression or
        // load signal is sent.
        val events = sessionOwner.adEvents ?: run {
            sessionOwner.adSession = session
            return
        }

        sessionOwner.signalAdImpressionEvent(events)
        sessionOwner.signalAdLoadEvent(events, null)
        sessionOwner.adSession = session
    }

    /**
     * Copies the DOM list by index, so items may be null; callers either filter them or assert
     * them.
     */
    private fun NodeList.toNodeList(): List<Node?> = (0 until length).map { item(it) }

    private fun org.w3c.dom.Node.vendorAttribute(): String? =
        attributes?.getNamedItem("vendor")?.nodeValue
}
