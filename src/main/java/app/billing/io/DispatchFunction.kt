/*
 * Packs many small callbacks into one function object: the integer given at construction picks a
 * branch in invoke, and the captured value is cast to whatever that branch expects. The branches
 * cover a completion handler, channel cleanup, file closing, ad and consent reactions,
 * purchase-flow and activity cancellation steps, a dp-to-pixel conversion and a query over the
 * purchases table. Each branch casts both the captured value and the call argument, so a
 * mismatched pair fails with a cast error only when invoked. Branches 0 to 8 return Unit; branch 9
 * returns a pixel value and the fallback returns a list.
 */
package app.billing.io

import ads.AdSizeUtils
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import ads.adapter.BannerCallback
import com.applovin.mediation.MaxAd
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import ke.ConfigStateBase
import ke.DefaultConfigState
import ke.EmptyConfigState
import app.billing.store.ConfigUpdateCoroutine
import app.billing.store.ConsentController
import app.billing.store.RequestCoroutine
import banner.BannerContainerDecorator
import handler.ResultHandler
import java.io.RandomAccessFile
import java.util.ArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.launch
import applovin.ads.MaxAdUtils
import purchaseflow.PurchaseData
import purchaseflow.PurchaseFlowCoroutine
import billing.store.PurchaseDatabase
import stream.StreamState
import app.accounts.CancelledException

/**
 * Single function object whose behaviour is selected by [type]; [argument] is the captured value.
 */
class DispatchFunction(val argument: Any?, val type: Int) : (Any?) -> Any? {
    /**
     * Builds the type-7 variant, capturing only the product details as the argument.
     */
    constructor(details: InAppProductDetails, p: PurchaseData, arg: Boolean) : this(details, 7) {

    }

    /**
     * Any type outside 0 to 9 falls through to the else branch and runs the purchases query.
     */
    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                // Used as a completion handler: a null cause means normal completion and does
                // nothing; only a non-null cause leads to reading the completed headers and
                // releasing them.
                if ((arg as Throwable?) != null) {
                    (argument as ResponseBody).headers.getCompleted().release()
                }
                return Unit
            }

            1 -> {
                val e = arg as Throwable?
                val followers = argument as ReceiveChannel<*>
                // Cancels consumption of the single captured channel, passing the cause through
                // (null for a plain cancel).
                followers.cancelConsumed(e)
                return Unit
            }

            2 -> {
                val e = arg as Throwable?
                @Suppress("UNCHECKED_CAST")
                val followers = argument as Array<ReceiveChannel<*>>
                // Holds the first failure so every channel is still cancelled even when an earlier
                // one throws.
                var e1: Throwable? = null
                for (v in followers) {
                    try {
                        v.cancelConsumed(e)
                    } catch (e: Throwable) {
                        // Later failures are attached as suppressed, e.g. if channels 2 and 3 both
                        // throw, channel 2's exception is thrown carrying channel 3's as
                        // suppressed.
                        if (e1 == null) e1 = e else e1.addSuppressed(e)
                    }
                }

                if (e1 != null) throw e1

                return Unit
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val file = argument as Lazy<RandomAccessFile>
                // Reading value forces the lazy to open the file if it was not opened yet, then
                // closes it.
                file.value.close()
                return Unit
            }

            4 -> {
                val state = argument as StreamState
                // The call argument is ignored; invoking this variant only flags the shared state.
                state.hasErrors = true
                return Unit
            }

            5 -> {
                val ad = arg as MaxAd
                // Turns the ad's impression data into a parameter map before forwarding it to the
                // captured banner callback.
                val map = MaxAdUtils.impressionParams(ad)
                argument as BannerCallback
                argument.reportImpression(map)
                return Unit
            }

            6 -> {
                val it = arg as ConfigStateBase
                val controller = argument as ConsentController
                // Only the DEFAULT and EMPTY states start work, each launching a different
                // coroutine on the controller's scope; any other state is ignored.
                if (it == DefaultConfigState.DEFAULT) {
                    controller.scope.launch(block = ConfigUpdateCoroutine(controller, null))
                } else if (it == EmptyConfigState.EMPTY) {
                    controller.scope.launch(block = RequestCoroutine(controller, null))
                }

                return Unit
            }

            7 -> {
                val action = arg as ResultHandler
                // Hands a fresh purchase-flow coroutine for the captured product details to the
                // handler, which decides how to run it.
                action.handle(PurchaseFlowCoroutine(argument as InAppProductDetails, null))
                return Unit
            }

            8 -> {
                val activity = argument as UidRequestActivity
                // Finishes the activity first, then settles any pending request so its waiter does
                // not hang.
                activity.finish()
                val registry = activity.requestRegistry
                val requestId = activity.requestId
                val requests = registry.requests
                // If no deferred is registered under this id, nothing is completed.
                val deferred = requests[requestId] as CompletableDeferred<*>?
                if (deferred != null) {
                    // The entry is removed before completing so the registry no longer holds a
                    // finished request.
                    requests.remove(requestId)
                    val exception = CancelledException("Activity cancelled by user")
                    // Anyone awaiting the deferred resumes with this CancelledException instead of
                    // a result.
                    deferred.completeExceptionally(exception)
                }
                return Unit
            }

            9 -> {
                val heightDp = arg as Int
                val context = (argument as BannerContainerDecorator).container.context
                // Unlike the other branches this returns a value: the height converted to pixels
                // using the container's context.
                return AdSizeUtils.dpToPx(heightDp, context)
            }

            else -> {
                val database = argument as PurchaseDatabase
                val connection = arg as SQLiteConnection
                // Reads every row of the purchases table through the supplied connection into
                // Purchase objects.
                val cursor = connection.prepare("SELECT * FROM purchases")

                try {
                    // Each lookup throws if the column is missing from the result, so schema
                    // mismatches fail before any row is read.
                    val columnId = getColumnIndexOrThrow(cursor, "id")
                    val columnPId = getColumnIndexOrThrow(cursor, "pId")
                    val columnTId = getColumnIndexOrThrow(cursor, "tId")
                    val columnT = getColumnIndexOrThrow(cursor, "t")
                    val columnP = getColumnIndexOrThrow(cursor, "p")
                    val columnPrS = getColumnIndexOrThrow(cursor, "prS")
                    val columnVS = getColumnIndexOrThrow(cursor, "vS")
                    val columnVD = getColumnIndexOrThrow(cursor, "vD")
                    val columnIP = getColumnIndexOrThrow(cursor, "iP")
                    val columnC = getColumnIndexOrThrow(cursor, "c")
                    val columnPT = getColumnIndexOrThrow(cursor, "pT")
                    val destination = ArrayList<Purchase>()
                    // step() advances one row per call and returns false after the last; with no
                    // rows the list stays empty.
                    while (cursor.step()) {
                        // Nullable columns are checked with isNull before getText; iP is stored as
                        // an integer where any nonzero value maps to true, e.g. 2 gives true and 0
                        // gives false.
                        destination.add(
                            Purchase
                                (
                                cursor.getLong(columnId),
                                cursor.getText(columnPId),
                                if (cursor.isNull(columnTId)) null else cursor.getText(
                                columnTId),
                                cursor.getText(columnT),
                                if (cursor.isNull(columnP)) null else cursor.getText(
                                columnP),
                                database.converters.toPurchaseState((cursor.getLong(columnPrS)).toInt()),
                                database.converters.toVerificationState((cursor.getLong(columnVS)).toInt()),
                                database.converters.fromJson(if (cursor.isNull(columnVD)) null else cursor.getText(
                                columnVD)), (cursor.getLong(columnIP)).toInt() != 0,
                                if (cursor.isNull(columnC)) null else cursor.getText(
                                columnC),
                                if (cursor.isNull(columnPT)) null else cursor.getText(
                                columnPT)
                                )
                        )
                    }
                    return destination
                } finally {
                    // Closing in finally releases the statement even when a lookup or conversion
                    // throws.
                    cursor.close()
                }
            }
        }
    }
}
