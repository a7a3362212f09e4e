/*
 * Drives the billing jobs through the same console the engine uses and checks each answer together
 * with the billing callbacks the engine hears. [engine] swaps System.out for a buffer, runs one
 * line, and gives background work time to post its results before it reads the output back. Only
 * the purchase, store-data and paid-user callbacks are kept from that output. The first call,
 * readyToReceiveMessages, has to come first so that later callbacks go straight to the engine
 * instead of being held.
 */
package com.ixtenix.engine.billing

import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * The billing jobs from the start, as the engine calls them, with no store on this machine: the
 * store reports itself unavailable, no store data or owned purchase comes back, a buy fails unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class BillingStartTest {
    private val runner = AppRunner()
    /**
     * The console gets a lambda that yields the runner's activity, not the activity object itself.
     */
    private val console = EngineConsole { runner.activity }

    /** Runs one engine line; returns its answer and what the engine received until the work settled. */
    private fun engine(line: String): Pair<String, List<String>> {
        val out = ByteArrayOutputStream()
        val saved = System.out
        // Autoflush is on, so each line printed during the call lands in the buffer before it is
        // read.
        System.setOut(PrintStream(out, true))
        val answer = try {
            console.run(line).also {
                // Twenty-five rounds of idling plus a 20 ms sleep wait at least 500 ms for
                // callbacks that arrive from other threads.
                repeat(25) {
                    runner.idle()
                    Thread.sleep(20)
                }
            }
        } finally {
            // Restored in finally, so a failing call cannot leave later tests printing into a dead
            // buffer.
            System.setOut(saved)
        }
        // Any other engine traffic is dropped, so unrelated messages cannot break the exact list
        // comparisons below.
        return answer to out.toString().lines().filter { it.startsWith("engine <- NativeInterface._OnBuy") || it.contains("._OnStoreDataLoad") || it.contains("._OnPaidUser") }
    }

    @Test
    fun billingJobsWithoutStore() {
        engine("readyToReceiveMessages")
        // Asking for store data gives no callback at all, not even a failure.
        assertEquals("false" to emptyList<String>(), engine("getPurchaseManagerWrapper.isStoreAvailable"))
        assertEquals(
            "null" to emptyList<String>(),
            engine("""getPurchaseManagerWrapper.startLoadingStoreDataWithType ["[{\"id\":\"gold\",\"type\":\"CONSUMABLE\"}]"]""")
        )
        // A plain id and a JSON array whose first item is the id both fail the same way, with
        // cancelled false.
        assertEquals(
            "null" to listOf("""engine <- NativeInterface._OnBuyFail({"cancelled":false,"id":"gold"})"""),
            engine("getPurchaseManagerWrapper.startBuying gold")
        )
        assertEquals(
            "null" to listOf("""engine <- NativeInterface._OnBuyFail({"cancelled":false,"id":"vip"})"""),
            engine("""getPurchaseManagerWrapper.startBuying ["vip", "type", "{}"]""")
        )
        // Confirming a purchase with no store answers null and sends nothing back.
        assertEquals("null" to emptyList<String>(), engine("""getPurchaseManagerWrapper.confirmPurchaseProcessed ["gold", "receipt"]"""))
        assertEquals("false", engine("getPurchaseManagerWrapper.isPaidUser").first)
        // The subscription center reports itself available even without a store.
        assertEquals("true", engine("getPurchaseManagerWrapper.isSubscriptionCenterAvailable").first)
        engine("getPurchaseManagerWrapper.openSubscriptionCenter vip")
        // Opening it starts a view of the store's subscriptions page, with the sku and the app's
        // package name as query parameters.
        assertEquals(
            listOf("https://play.google.com/store/account/subscriptions?sku=vip&package=${runner.activity.packageName}"),
            runner.startedIntents().map { it.dataString }
        )
    }
}
