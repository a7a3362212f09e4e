/*
 * Builds a GameCenterBridge over a Play Games service and a window manager on a fresh activity,
 * collecting every message sent to the engine in sent. The tests check how numeric achievement and
 * leaderboard ids are mapped to string ids before reaching the service. setUp loads the services
 * delegate before it creates the service, and idle() runs the work posted to the main looper
 * before each assertion.
 */
package app.gamecenter

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.auth.GameServicesDelegate
import gameservices.PlayGamesCenterService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import windowing.GameWindowManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameCenterBridgeTest {
    private lateinit var activity: FragmentActivity
    private lateinit var service: PlayGamesCenterService
    private lateinit var bridge: GameCenterBridge
    private val sent = ArrayList<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GameServicesDelegate.load(activity.applicationContext)
        val windows = GameWindowManager()
        service = PlayGamesCenterService(activity, windows)
        // The send lambda formats each message as object.method(value) and appends it to sent.
        bridge = GameCenterBridge(activity, activity.lifecycleScope, { o, m, v -> sent.add("$o.$m($v)") }, windows, service)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun numericIdsMissingFromTheMappingAreIgnored() {
        bridge.unlockAchievement(9)
        bridge.submitGameScore(9, 10L)
        idle()
        assertFalse(service.isUnlocked("9"))
        // Long.MIN_VALUE is what bestScore gives for an id with no stored score, so nothing
        // reached the service for id 9.
        assertEquals(Long.MIN_VALUE, service.bestScore("9"))
    }

    @Test
    fun setAchievementStepsMapsTheNumericId() {
        bridge.setAchievementSteps(1, 4, 0.4f)
        idle()
        // The steps land under the mapped string id: 1 maps to achievement_first_game, while the
        // raw id "1" keeps 0 steps.
        assertEquals(0, service.steps("1"))
        assertEquals(4, service.steps("achievement_first_game"))
    }

}
