package com.ixtenix.engine.billing

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.antiaddiction.AntiAddictionImpl
import analytics.AnalyticsImpl
import androidx.startup.AppInitializer
import com.ixtenix.felis.billing.api.FelisBillingInitializer
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import com.ixtenix.engine.messaging.EngineMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Collects what the binding sends to the engine. */
class RecordingMessenger : EngineMessenger {
    val sent = ArrayList<String>()
    override fun sendNotification(name: String, data: String) {}
    override fun sendMessage(objectName: String, methodName: String, data: String) {
        sent.add("$objectName.$methodName($data)")
    }
    override fun initialize() {}
    override fun release() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingJobsTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    private val activity = controller.get()
    private val messenger = RecordingMessenger()
    private val binding = FelisBillingBinding(
        activity.lifecycle, activity, CoroutineScope(SupervisorJob() + Dispatchers.Main),
        AppInitializer.getInstance(activity).initializeComponent(FelisBillingInitializer::class.java).billing, messenger, AnalyticsImpl(), AntiAddictionImpl(), Dispatchers.Main
    )

    init {
        // The activity creates the binding while it is being created.
        controller.setup()
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }

    @Test
    fun buyingWithoutStoreFails() {
        println("available " + binding.isStoreAvailable())
        binding.startLoadingStoreDataWithType("""[{"id":"gold","type":"CONSUMABLE"}]""")
        idle()
        println("after load available " + binding.isStoreAvailable() + " " + messenger.sent)
        binding.startBuying("gold")
        idle()
        println(messenger.sent)
        assertEquals(listOf("NativeInterface._OnBuyFail({\"cancelled\":false,\"id\":\"gold\"})"), messenger.sent)
    }
}
