/*
 * Tests the billing binding that relays store events to the engine, running it against a scripted
 * test store instead of the billing library's client. Each test builds a FragmentActivity and
 * binds it with a messenger that records every engine message as method(data). Store answers are
 * given by hand, and idle pumps the main looper in 100 ms steps so callbacks and timeouts fire.
 * Deep-link tests reach the core through BillingProvider, either loaded by the startup initializer
 * or set by reflection.
 */
package com.ixtenix.engine.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import analytics.AnalyticsImpl
import antiaddiction.AntiAddictionService
import app.antiaddiction.AntiAddictionImpl
import billingimpl.BillingCoreImpl
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import app.engine.EngineMessenger
import com.ixtenix.felis.billing.api.Billing
import billing.provider.BillingProvider
import com.ixtenix.felis.billing.api.FelisBillingInitializer
import com.ixtenix.felis.billing.core.BillingDeeplinkActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import backend.LocalBackend
import java.time.Duration

/** Collects what the binding sends to the engine. */
class RecordingMessenger : EngineMessenger {
    /**
     * Messages are kept in send order with the object name dropped, so tests compare only the
     * method and its data.
     */
    val sent = ArrayList<String>()
    override fun sendMessage(objectName: String, methodName: String, data: String) {
        sent.add("$methodName($data)")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingJobsTest {
    /**
     * The controller is only built here; bind sets it up after the binding exists, so the binding
     * sees the activity being created.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    private val activity = controller.get()
    private val messenger = RecordingMessenger()
    /**
     * Assigned when paidCore's factory creates its store; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var store: TestStore

    /** The binding as the game activity creates it while it is being created. */
    private fun bind(
        billing: Billing = BillingProvider.apply { initialize(activity) }.billing,
        antiAddiction: AntiAddictionService = AntiAddictionImpl(),
    ): FelisBillingBinding {
        // Created before controller.setup, so it observes the activity's lifecycle from creation,
        // as the game activity's binding does.
        val binding = FelisBillingBinding(
            activity.lifecycle, activity, CoroutineScope(SupervisorJob() + Dispatchers.Main),
            billing, messenger, AnalyticsImpl(), antiAddiction, Dispatchers.Main
        )
        controller.setup()
        return binding
    }

    /** A core on the test store: gold (0.99, owned unless [owned] says otherwise) and vip. */
    private fun paidCore(vararg owned: com.android.billingclient.api.Purchase) = BillingCoreImpl { _, listener ->
        TestStore(
            listener,
            listOf(TestStore.inApp("gold", 990_000, "0,99 €"), TestStore.inApp("vip", 4_990_000, "4,99 €")),
            owned.toMutableList()
        ).also { store = it }
    }.apply { load(activity) }

    /**
     * Twenty rounds of 100 ms looper time plus 20 ms of real sleep, so both delayed posts and work
     * finished on other threads get delivered.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /**
     * The progress dialog is a fragment found by the core's tag; null means it is not showing.
     */
    private fun progressShown() =
        activity.supportFragmentManager.findFragmentByTag(BillingCoreImpl.PROGRESS_TAG) != null

    /**
     * Requests both products, gold as consumable and vip as non-consumable; that typing later
     * decides whether confirm consumes or acknowledges.
     */
    private fun FelisBillingBinding.load() {
        startLoadingStoreDataWithType("""[{"id":"gold","type":"CONSUMABLE"},{"id":"vip","type":"NON_CONSUMABLE"}]""")
        idle()
    }

    @Test
    fun deepLinkWithoutStoreClosesUnpaid() {
        // On a device the startup provider loads billing when the app starts.
        FelisBillingInitializer().create(activity.application)
        // Asks for gold although no test store was set up; the deep link has to close itself with
        // a cancelled result.
        val intent = Intent(activity, BillingDeeplinkActivity::class.java).putExtra("argProductId", "gold")
        val deepLink = Robolectric.buildActivity(BillingDeeplinkActivity::class.java, intent).setup().get()
        idle()
        assertTrue(deepLink.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(deepLink).resultCode)
    }

    @Test
    fun deepLinkBuysALoadedProductAndClosesWithTheResult() {
        val core = paidCore()
        bind(core).load()
        // Reflection puts this already-loaded core into the provider's static manager field, so
        // deep links use it.
        BillingProvider::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, core)
        fun deepLink(id: String) = Robolectric.buildActivity(
            BillingDeeplinkActivity::class.java,
            Intent(activity, BillingDeeplinkActivity::class.java).putExtra("argProductId", id)
        ).setup().get().also { idle() }

        val bought = deepLink("vip")
        // While the store has not answered, the deep link stays open.
        assertFalse(bought.isFinishing)
        store.answerPurchase(BillingResponseCode.OK, listOf(TestStore.purchase("vip", "t5")))
        idle()
        assertTrue(bought.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(bought).resultCode)

        val cancelled = deepLink("gold")
        store.answerPurchase(BillingResponseCode.USER_CANCELED, null)
        idle()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        // Both deep links reached the store's purchase launch.
        assertEquals(2, store.launched.size)
    }

    @Test
    fun ownedPurchasesAreLoadedAndReplayedOnlyOnce() {
        val binding = bind(paidCore(TestStore.purchase("gold", "t1"), TestStore.purchase("vip", "t2")))
        binding.load()
        assertEquals(
            listOf(
                "_OnPaidUserStatusChanged(true)",
                "_OnStoreDataLoad([" +
                    """{"id":"gold","formattedIntroductoryPrice":null,"introductoryPrice":null,"formattedPrice":"0,99 €","price":0.99,"currencyId":"EUR","subscribed":false,"pending":false},""" +
                    """{"id":"vip","formattedIntroductoryPrice":null,"introductoryPrice":null,"formattedPrice":"4,99 €","price":4.99,"currencyId":"EUR","subscribed":true,"pending":false}])""",
                """_OnBuyComplete({"id":"gold","transactionId":"GPA.t1","price":0.99,"currencyId":"EUR"})""",
                """_OnBuyComplete({"id":"vip","transactionId":"GPA.t2","price":4.99,"currencyId":"EUR"})""",
            ),
            messenger.sent
        )
        // Owning gold and vip makes the user paid, announced first, before store data and the
        // replayed purchases.
        assertTrue(binding.isPaidUser())
        messenger.sent.clear()
        // A second load sends only store data; the owned purchases are not replayed.
        binding.load()
        assertEquals(1, messenger.sent.size)
        assertTrue(messenger.sent[0].startsWith("_OnStoreDataLoad("))
    }

    @Test
    fun aFailedLoadIsDoneAgainWhenTheAppResumes() {
        val core = paidCore()
        // The connection at load and the one of the first store data load fail.
        store.setupFailures = 2
        val binding = bind(core)
        binding.load()
        assertFalse(binding.isStoreAvailable())
        assertTrue(messenger.sent.none { it.startsWith("_OnStoreDataLoad(") })
        // The app goes to the background and comes back, as the process lifecycle tells it.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // ON_STOP then ON_RESUME on the process registry plays the app leaving and returning; the
        // resume retries the failed load.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        idle()
        assertTrue(binding.isStoreAvailable())
        assertEquals(1, messenger.sent.count { it.startsWith("_OnStoreDataLoad(") })
    }

    @Test
    fun confirmConsumesConsumablesAndAcknowledgesTheRest() {
        val binding = bind(paidCore(TestStore.purchase("gold", "t1"), TestStore.purchase("vip", "t2")))
        binding.load()
        binding.confirmPurchaseProcessed("gold")
        binding.confirmPurchaseProcessed("vip", "receipt")
        // unknown names no loaded product and adds nothing to either list; gold is consumed and
        // vip acknowledged, each by its purchase token.
        binding.confirmPurchaseProcessed("unknown")
        idle()
        assertEquals(listOf("t1"), store.consumed)
        assertEquals(listOf("t2"), store.acknowledged)
    }

    @Test
    fun purchaseOutcomesReachTheEngine() {
        val binding = bind(paidCore())
        binding.load()
        messenger.sent.clear()

        binding.startBuying("gold")
        idle()
        // Progress shows while a purchase is open and is gone once the store answers.
        assertTrue(progressShown())
        store.answerPurchase(BillingResponseCode.OK, listOf(TestStore.purchase("gold", "t3")))
        idle()
        assertFalse(progressShown())
        binding.startBuying("gold", "payload")
        idle()
        store.answerPurchase(BillingResponseCode.USER_CANCELED, null)
        binding.startBuying("gold", "type", "{}")
        idle()
        // The engine gets this answer as pending rather than complete.
        store.answerPurchase(BillingResponseCode.OK, listOf(TestStore.purchase("gold", "t4", state = 4)))
        binding.startBuying("vip")
        idle()
        store.answerPurchase(BillingResponseCode.ERROR, null)
        idle()

        // Every startBuying reached the store, four launches in all, though the outcomes differ.
        assertEquals(4, store.launched.size)
        assertEquals(
            listOf(
                "_OnPaidUserStatusChanged(true)",
                """_OnBuyComplete({"id":"gold","transactionId":"GPA.t3","price":0.99,"currencyId":"EUR"})""",
                """_OnBuyFail({"cancelled":true,"id":"gold"})""",
                """_OnBuyPending({"id":"gold"})""",
                """_OnBuyFail({"cancelled":false,"id":"vip"})""",
            ),
            messenger.sent
        )
    }

    @Test
    fun boughtPurchasesAreVerifiedOnTheBackendAndOnlyValidOnesTracked() {
        val backend = LocalBackend(0)
        try {
            // The verification URL is read from the prefs file.
            activity.getSharedPreferences("prefs", 0).edit().putString("billingVerificationUrl", backend.baseUrl()).commit()
            // The backend knows t1 from the store; t2 it has never seen.
            backend.storePurchases["t1"] = arrayOf("gold", "0.99")
            bind(paidCore()).load()
            for (token in listOf("t1", "t2")) {
                store.answerPurchase(BillingResponseCode.OK, listOf(TestStore.purchase("gold", token)))
                idle()
            }
            // Both purchases are sent for verification, but only the one the backend knows is
            // tracked as a purchase event.
            assertEquals(2, backend.received.count { it.path == "/rest/receipts/v2/users" })
            val tracked = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { "PurchaseEvent" in it }
            assertEquals(1, tracked.size)
            assertTrue(tracked[0], tracked[0].contains("productId=gold") && tracked[0].endsWith("price=0.99)"))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aPurchaseWithNoStoreAnswerTimesOutAfterTheStoreScreen() {
        val binding = bind(paidCore())
        binding.load()
        messenger.sent.clear()
        binding.startBuying("gold")
        idle()
        // The store's screen covers the app, then closes without a result.
        controller.pause().stop()
        idle()
        controller.start().resume()
        // Advancing the looper by the timeout fires it; the purchase fails as not cancelled, and
        // the progress dialog is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BillingCoreImpl.PURCHASE_TIMEOUT_MS))
        idle()
        assertEquals(listOf("""_OnBuyFail({"cancelled":false,"id":"gold"})"""), messenger.sent)
        assertFalse(progressShown())
    }

    @Test
    fun onlyOnePurchaseRunsAtATime() {
        val core = paidCore()
        bind(core).load()
        assertTrue(core.purchase(activity, core.findProduct("gold")!!))
        // A second purchase while one is open is refused with false and never launched.
        assertFalse(core.purchase(activity, core.findProduct("vip")!!))
        idle()
        assertEquals(1, store.launched.size)
    }

    @Test
    fun spendingLimitsBlockBeforeTheStore() {
        // A per-purchase limit of 0.5 is below gold's 0.99, so the purchase fails as cancelled
        // with a dialog and no store launch.
        val perPurchase = bind(paidCore(), AntiAddictionImpl(purchaseLimit = 0.5))
        perPurchase.load()
        messenger.sent.clear()
        perPurchase.startBuying("gold")
        idle()
        assertEquals(listOf("""_OnBuyFail({"cancelled":true,"id":"gold"})"""), messenger.sent)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(0, store.launched.size)
    }

    @Test
    fun spendingLimitCountsWhatWasSpent() {
        // With 4.5 spent and a limit of 5.0, true means blocked: 0.5 brings the total to exactly
        // 5.0 and passes, 0.99 would make 5.49 and is blocked, and the default purchase limit lets
        // 100 through.
        val limits = AntiAddictionImpl(spendingLimit = 5.0, spent = { 4.5 })
        assertFalse(limits.checkSpendingLimit(0.5))
        assertTrue(limits.checkSpendingLimit(0.99))
        assertFalse(limits.checkPurchaseLimit(100.0))
    }
}
