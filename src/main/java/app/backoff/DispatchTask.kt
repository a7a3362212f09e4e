/*
 * Packs several unrelated callbacks into one ImageCallback: a constructor stores an integer kind
 * plus up to three captured values, and invoke casts its single argument and those values to
 * whatever that kind expects. Kinds 0 and 1 restyle a text link from its interaction state, with
 * kind 1 building a kind-0 task and mapping it over the annotation ranges. Kind 2 reacts to
 * web-view events, kind 4 attaches a screen-tracking observer and kind 5 turns an
 * HttpURLConnection into ResponseData. Kinds 6 and 7 forward to helpers. Kind 3, kind 8 and every
 * other kind read work or purchase rows through an SqlConnection.
 */
package app.backoff

import adevents.CallbackEvent
import adevents.CloseEvent
import adevents.CollapseEvent
import adevents.DismissEvent
import adevents.ExpandEvent
import adevents.OpenUrlEvent
import adevents.WebViewEvent
import adevents.WebViewHost
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.I_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.utils.ImageCallback
import bytechannels.StreamChannel
import calls.CallContext
import collections.CompactMap
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ka_2
import com.inmobi.media.Uc_2
import com.inmobi.media.pe_2
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.inventory.renderer.common.launchActionViewIntent
import dbutil.StatementColumns
import engineconfig.EngineSettings
import fullscreen.FullscreenActivity
import httpcore.HeaderMap
import httpcore.ProtocolVersion
import httpcore.StatusCode
import httpengine.AttributeKeys
import httpengine.RequestData
import httpengine.ResponseData
import httptime.Timestamp
import io.ktor.utils.io.t_2
import io.ktor.utils.io.u_2
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import jobs.TaskJob
import kotlin.jvm.internal.Ref
import purchasedb.ProcessorState
import purchasedb.PurchaseQueries
import richtext.AnnotationRange
import richtext.StyleSpan
import richtext.TextLink
import screens.ScreenInfo
import screentracking.FragmentTracker
import sqlite.SqlConnection
import state.IntValueState
import streams.InputSource
import tracking.EventReporter
import workconvert.WorkConverters
import workdb.WorkEntry
import workdb.WorkQueries
import workmodel.WorkConstraints
import workmodel.WorkPayloads

/**
 * Several small function bodies sharing one class; [kind] selects the body
 * and [first], [second] and [third] hold the values it captured.
 */
class DispatchTask : ImageCallback {
    @JvmField
    val kind: Int

    /**
     * Meaning depends on kind: the Ref.BooleanRef flag for 0, the EventReporter for 2, the SQL
     * text for 3, the FragmentTracker for 4, the CallContext for 5, the product id for 8 and the
     * rest; kind 1 does not read it.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(callContext: CallContext, request: RequestData, engine: EngineSettings, requestTime: Timestamp) {
        this.kind = 5
        this.first = callContext
        this.second = request
        this.third = requestTime
    }

    /**
     * Kind is the second parameter, so DispatchTask(flag, 0, range, style) builds a kind-0 task
     * whose first is the flag.
     */
    constructor(first: Any?, kind: Int, second: Any?, third: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    override operator fun invoke(input: Any?): Any? {
        // A captured value of the wrong type for its kind only fails here, as a ClassCastException
        // from the cast, not when the task is constructed.
        return when (this.kind) {
            0 -> {
                // Runs once per range inside mapRanges and returns either that range unchanged or
                // a copy carrying the merged link style.
                val range = input as AnnotationRange
                val linkFound = first as Ref.BooleanRef
                val linkRange = second as AnnotationRange
                // the range right after the link itself gets the merged style
                val result = if (linkFound.element && range.item is StyleSpan &&
                    range.start == linkRange.start && range.end == linkRange.end
                ) {
                    // If no style was produced (no base and no active state style), a default
                    // StyleSpan is used instead.
                    AnnotationRange(range.start, range.end, (third as StyleSpan?) ?: StyleSpan())
                } else {
                    range
                }
                // Set after the check, so on the next call the flag says whether the previous
                // range was exactly the link range; only a StyleSpan with the same start and end
                // that directly follows it is replaced.
                linkFound.element = linkRange == range
                result
            }

            1 -> {
                val annotator = input as TextAnnotator
                val linkRange = second as AnnotationRange
                val link = linkRange.item as TextLink
                val baseStyle = link.styles()?.base
                // The state is a bit set: 1 focused, 2 hovered, 4 pressed. Layers are merged in
                // that order over whatever came before; e.g. state 5 with a base style yields
                // base.merge(focused).merge(null).merge(pressed).
                val interactionState = (third as LinkInteraction).state
                var focusedStyle =
                    if (((interactionState as IntValueState).intValue() and 1) != 0) link.styles()?.focused else null
                if (baseStyle != null) {
                    focusedStyle = baseStyle.merge(focusedStyle)
                }
                var hoveredStyle =
                    if ((interactionState.intValue() and 2) != 0) link.styles()?.hovered else null
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle)
                }
                val pressedStyle =
                    if ((interactionState.intValue() and 4) != 0) link.styles()?.pressed else null
                // If no earlier layer produced a style, the pressed style is used alone and may be
                // null.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                // A fresh flag for each invocation, so the kind-0 mapper starts with no preceding
                // link match.
                val linkFound = Ref.BooleanRef()
                val replaceStyle = DispatchTask(linkFound, 0, linkRange, mergedStyle)
                // The styled text is derived from source, not from the previous styled value, so
                // earlier merges are not mapped over again.
                annotator.styled = annotator.source.mapRanges(replaceStyle)
                Unit
            }

            2 -> {
                val event = input as WebViewEvent
                val reporter = first as EventReporter
                val host = second as WebViewHost
                // Open-url reports 4 and launches a view intent; close or dismiss reports 6 and
                // finishes the hosting activity; expand reports 7, collapse 8; a callback event
                // runs the host's optional callback; anything else sends nothing.
                if (event is OpenUrlEvent) {
                    reporter.send(4, null)
                    launchActionViewIntent(host.activity, event.url, rendererSettings = host.settings)
                } else if (event !is CloseEvent && event != DismissEvent) {
                    if (event is ExpandEvent) {
                        reporter.send(7)
                    } else if (event is CollapseEvent) {
                        reporter.send(8)
                    } else if (event is CallbackEvent) {
                        host.callback?.invoke()
                    } else {
                        event.toString()
                    }
                } else {
                    reporter.send(6)
                    // Only a WebView whose tag is a FullscreenActivity leads to a finish; any
                    // other tag, or none, leaves the activity open.
                    val tag = (third as WebView).tag
                    val activity = if (tag is FullscreenActivity) tag else null
                    activity?.finish()
                }
                Unit
            }

            3 -> {
                val ids = second as List<*>
                val queries = third as WorkQueries
                val connection = input as SqlConnection
                // Placeholders are bound 1-based in list order, e.g. ids [a, b] bind a at 1 and b
                // at 2, so the SQL in first needs one placeholder per id.
                val statement = connection.prepare(first as String)
                try {
                    var index = 1
                    for (id in ids) {
                        statement.bindText(index, id as String)
                        index++
                    }
                    val tagsById = CompactMap<String, ArrayList<Any?>>(0)
                    val progressById = CompactMap<String, ArrayList<Any?>>(0)
                    // The first pass only gathers the id in column 0 of every row, so each has an
                    // empty list before the batch loaders fill them; repeated ids share one list.
                    while (statement.step()) {
                        val tagsKey = statement.getText(0)
                        if (!tagsById.containsKey(tagsKey)) {
                            tagsById.put(tagsKey, ArrayList())
                        }
                        val progressKey = statement.getText(0)
                        if (!progressById.containsKey(progressKey)) {
                            progressById.put(progressKey, ArrayList())
                        }
                    }
                    // Rewinds the same statement so the second loop walks the result rows again
                    // from the start.
                    statement.reset()
                    queries.loadTags(connection, tagsById)
                    queries.loadProgress(connection, progressById)
                    val rows = ArrayList<WorkEntry.Info>()
                    // Columns are read by fixed position: 0 id, 1 state, 2 payload, 5 to 13 the
                    // constraint fields, 3, 4 and 14 to 22 the remaining values; the SELECT in
                    // first must return them in that order.
                    while (statement.step()) {
                        val id = statement.getText(0)
                        val state = WorkConverters.toState(statement.getLong(1).toInt())
                        val payload = WorkPayloads.fromBytes(statement.getBlob(2))
                        val intAt3 = statement.getLong(3).toInt()
                        val intAt4 = statement.getLong(4).toInt()
                        val longAt14 = statement.getLong(14)
                        val longAt15 = statement.getLong(15)
                        val longAt16 = statement.getLong(16)
                        val retryPolicy = WorkConverters.toRetryPolicy(statement.getLong(17).toInt())
                        val longAt18 = statement.getLong(18)
                        val longAt19 = statement.getLong(19)
                        val intAt20 = statement.getLong(20).toInt()
                        val longAt21 = statement.getLong(21)
                        val intAt22 = statement.getLong(22).toInt()
                        val networkKind = WorkConverters.toNetworkKind(statement.getLong(5).toInt())
                        val networkRequest = WorkConverters.toNetworkRequest(statement.getBlob(6))
                        val flagAt7 = statement.getLong(7).toInt() != 0
                        val flagAt8 = statement.getLong(8).toInt() != 0
                        val flagAt9 = statement.getLong(9).toInt() != 0
                        val flagAt10 = statement.getLong(10).toInt() != 0
                        val longAt11 = statement.getLong(11)
                        val longAt12 = statement.getLong(12)
                        val triggers = WorkConverters.toTriggers(statement.getBlob(13))
                        val constraints = WorkConstraints(
                            networkRequest, networkKind, flagAt7, flagAt8, flagAt9, flagAt10,
                            longAt11, longAt12, triggers
                        )
                        // getValue cannot miss here, because the first pass put every returned id
                        // into both maps.
                        val tags = tagsById.getValue(statement.getText(0))
                        val progress = progressById.getValue(statement.getText(0))
                        rows.add(
                            WorkEntry.Info(
                                id, state, payload, longAt14, longAt15, longAt16, constraints, intAt3,
                                retryPolicy, longAt18, longAt19, intAt20, intAt4, longAt21, intAt22,
                                tags, progress
                            )
                        )
                    }
                    rows
                } finally {
                    // Runs whether the rows are built or reading throws, so the statement is
                    // closed on every path.
                    statement.close()
                }
            }

            4 -> {
                val owner = input as I_2?
                val tracker = first as FragmentTracker
                val entries = tracker.entries
                val fragment = second as Fragment
                // A fragment counts as tracked when some entry's first value equals its tag; a
                // null tag matches an entry whose first is null.
                val alreadyTracked = entries.any { it.first == fragment.tag }
                // A null owner or an already tracked fragment does nothing, and viewLifecycleOwner
                // is only read after both checks pass.
                if (owner != null && !alreadyTracked) {
                    val lifecycle = fragment.viewLifecycleOwner.lifecycle
                    // The observer is added only once the view lifecycle is at least CREATED:
                    // STARTED and RESUMED qualify, DESTROYED and INITIALIZED do not.
                    if (lifecycle.currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        val screen = third as ScreenInfo
                        lifecycle.addObserver(tracker.observerFactory.invoke(screen) as LifecycleObserver)
                    }
                }
                Unit
            }

            5 -> {
                val connection = input as HttpURLConnection
                val responseCode = connection.responseCode
                val responseMessage: String? = connection.responseMessage
                // Status text comes from the server's message when present, else from the
                // known-code table, else the placeholder text for a code missing from that table.
                val status = if (responseMessage != null) {
                    StatusCode(responseCode, responseMessage)
                } else {
                    StatusCode.statusCodesMap[responseCode] ?: StatusCode(responseCode, "Unknown Status Code")
                }
                val callContext = first as CallContext
                // No Content and Not Modified responses carry no body, so no stream is opened for
                // them and t_2.b is used as the body.
                val body: u_2 = if (setOf(StatusCode.NoContent.value, StatusCode.NotModified.value).contains(responseCode)) {
                    t_2.b
                } else {
                    // HttpURLConnection throws IOException from inputStream for error responses,
                    // so the error stream is read instead; if that is null as well, t_2.b is used.
                    val stream = try {
                        connection.inputStream?.buffered()
                    } catch (e: IOException) {
                        connection.errorStream?.buffered()
                    }
                    if (stream != null) {
                        StreamChannel(InputSource(stream), callContext)
                    } else {
                        t_2.b
                    }
                }
                val headerFields = connection.headerFields
                // HttpURLConnection reports the status line under a null key, which becomes an
                // empty key and is dropped by the blank filter. Keys are lowercased, e.g.
                // Content-Type becomes content-type; if two keys collapse to one name, the later
                // entry wins.
                val lowercasedHeaders = headerFields.mapKeys { entry ->
                    entry.key?.lowercase(Locale.getDefault()) ?: ""
                }
                val headers = lowercasedHeaders.filterKeys { key -> !key.isBlank() }
                val version = ProtocolVersion.standard
                val headerMap = HeaderMap(headers)
                // a registered response adapter cannot be applied to this response
                if ((second as RequestData).attributes.getOrNull(AttributeKeys.responseAdapter) != null) {
                    throw ClassCastException()
                }
                // third is the request timestamp kept by the kind-5 constructor.
                ResponseData(status, third as Timestamp, headerMap, version, body, callContext)
            }

            6 -> {
                // Hands the captured values and the received Throwable to Ka_2.a and returns its
                // result.
                val job = third as TaskJob
                val t = input as Throwable
                Ka_2.a(first as Ka_2, second as String, job, t)
            }

            7 -> {
                // Hands the captured values and the received InMobiNative to Uc_2.a and returns
                // its result.
                val info = third as AdMetaInfo
                val nativeAd = input as InMobiNative
                Uc_2.a(first as Uc_2, second as pe_2, info, nativeAd)
            }

            8 -> {
                val productId = first as String
                val queries = second as PurchaseQueries
                val processorState = third as ProcessorState
                val connection = input as SqlConnection
                // ORDER BY id DESC LIMIT 1 keeps only the row with the highest id for this product
                // and processor state.
                val statement =
                    connection.prepare("SELECT * FROM purchases WHERE pId = ? AND prS = ? ORDER BY id DESC LIMIT 1")
                try {
                    statement.bindText(1, productId)
                    val converters = queries.converters
                    // The state is matched by enum ordinal, the same integer that toProcessorState
                    // turns back into a state, so the stored values depend on the order of
                    // ProcessorState's constants.
                    statement.bindInt(2, processorState.ordinal)
                    // Positions are looked up by column name, so the column order that SELECT *
                    // returns does not matter.
                    val idIndex = StatementColumns.indexOf(statement, "id")
                    val pIdIndex = StatementColumns.indexOf(statement, "pId")
                    val tIdIndex = StatementColumns.indexOf(statement, "tId")
                    val tIndex = StatementColumns.indexOf(statement, "t")
                    val pIndex = StatementColumns.indexOf(statement, "p")
                    val prSIndex = StatementColumns.indexOf(statement, "prS")
                    val vSIndex = StatementColumns.indexOf(statement, "vS")
                    val vDIndex = StatementColumns.indexOf(statement, "vD")
                    val iPIndex = StatementColumns.indexOf(statement, "iP")
                    val cIndex = StatementColumns.indexOf(statement, "c")
                    val pTIndex = StatementColumns.indexOf(statement, "pT")
                    if (statement.step()) {
                        val id = statement.getLong(idIndex)
                        val pId = statement.getText(pIdIndex)
                        // tId, p, vD, c and pT may be NULL and come back as null; pId and t are
                        // read without a null check.
                        val tId = if (statement.isNull(tIdIndex)) null else statement.getText(tIdIndex)
                        val t = statement.getText(tIndex)
                        val p = if (statement.isNull(pIndex)) null else statement.getText(pIndex)
                        val prS = converters.toProcessorState(statement.getLong(prSIndex).toInt())
                        val vS = converters.toVerificationState(statement.getLong(vSIndex).toInt())
                        val vD = converters.toVerificationData(
                            if (statement.isNull(vDIndex)) null else statement.getText(vDIndex)
                        )
                        // iP is stored as an integer, and any non-zero value reads as true.
                        val iP = statement.getLong(iPIndex).toInt() != 0
                        val c = if (statement.isNull(cIndex)) null else statement.getText(cIndex)
                        val pT = if (statement.isNull(pTIndex)) null else statement.getText(pTIndex)
                        Purchase(id, pId, tId, t, p, prS, vS, vD, iP, c, pT)
                    } else {
                        // No purchase in that state for the product gives null.
                        null
                    }
                } finally {
                    statement.close()
                }
            }

            else -> {
                // Every kind from 9 up, and any negative kind, lands here and looks up a purchase
                // by product id and token t.
                val productId = first as String
                val token = second as String
                val queries = third as PurchaseQueries
                val connection = input as SqlConnection
                // There is no ORDER BY, so when several rows match, the query does not fix which
                // one LIMIT 1 returns.
                val statement = connection.prepare("SELECT * FROM purchases WHERE pId = ? AND t = ? LIMIT 1")
                try {
                    statement.bindText(1, productId)
                    statement.bindText(2, token)
                    val idIndex = StatementColumns.indexOf(statement, "id")
                    val pIdIndex = StatementColumns.indexOf(statement, "pId")
                    val tIdIndex = StatementColumns.indexOf(statement, "tId")
                    val tIndex = StatementColumns.indexOf(statement, "t")
                    val pIndex = StatementColumns.indexOf(statement, "p")
                    val prSIndex = StatementColumns.indexOf(statement, "prS")
                    val vSIndex = StatementColumns.indexOf(statement, "vS")
                    val vDIndex = StatementColumns.indexOf(statement, "vD")
                    val iPIndex = StatementColumns.indexOf(statement, "iP")
                    val cIndex = StatementColumns.indexOf(statement, "c")
                    val pTIndex = StatementColumns.indexOf(statement, "pT")
                    if (statement.step()) {
                        val id = statement.getLong(idIndex)
                        val pId = statement.getText(pIdIndex)
                        val tId = if (statement.isNull(tIdIndex)) null else statement.getText(tIdIndex)
                        val t = statement.getText(tIndex)
                        val p = if (statement.isNull(pIndex)) null else statement.getText(pIndex)
                        val prSValue = statement.getLong(prSIndex).toInt()
                        val converters = queries.converters
                        val prS = converters.toProcessorState(prSValue)
                        val vS = converters.toVerificationState(statement.getLong(vSIndex).toInt())
                        val vD = converters.toVerificationData(
                            if (statement.isNull(vDIndex)) null else statement.getText(vDIndex)
                        )
                        val iP = statement.getLong(iPIndex).toInt() != 0
                        val c = if (statement.isNull(cIndex)) null else statement.getText(cIndex)
                        val pT = if (statement.isNull(pTIndex)) null else statement.getText(pTIndex)
                        Purchase(id, pId, tId, t, p, prS, vS, vD, iP, c, pT)
                    } else {
                        // null when no row matches both the product id and the token.
                        null
                    }
                } finally {
                    // Closes the statement whether a row was found, none was found or reading
                    // threw.
                    statement.close()
                }
            }
        }
    }
}
