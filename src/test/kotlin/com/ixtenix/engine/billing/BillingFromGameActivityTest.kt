package com.ixtenix.engine.billing

import com.ixtenix.felis.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The billing jobs as the engine calls them on the game activity, with no store on this machine:
 * the store reports itself unavailable, nothing is loaded or replayed, a buy fails unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingFromGameActivityTest {
    @Test
    fun storeDataBuyingAndPaidStateWithoutStore() {
        val game = GameActivity()
        game.call("readyToReceiveMessages")
        assertEquals("false", game.call("getPurchaseManagerWrapper.isStoreAvailable", wait = true).first)
        assertEquals(
            emptyList<String>(),
            game.call("""getPurchaseManagerWrapper.startLoadingStoreDataWithType ["[{\"id\":\"gold\",\"type\":\"CONSUMABLE\"}]"]""", wait = true).second
        )
        assertEquals(
            listOf("""NativeInterface._OnBuyFail({"cancelled":false,"id":"gold"})"""),
            game.call("getPurchaseManagerWrapper.startBuying gold", wait = true).second
        )
        assertEquals(emptyList<String>(), game.call("getPurchaseManagerWrapper.confirmPurchaseProcessed gold", wait = true).second)
        assertEquals("false", game.call("getPurchaseManagerWrapper.isPaidUser").first)
        assertEquals("true", game.call("getPurchaseManagerWrapper.isSubscriptionCenterAvailable").first)
        game.call("getPurchaseManagerWrapper.openSubscriptionCenter vip")
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=vip&package=${game.activity.packageName}",
            game.started().single().dataString
        )
    }
}
