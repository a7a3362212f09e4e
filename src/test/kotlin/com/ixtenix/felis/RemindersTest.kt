package com.ixtenix.felis

import android.app.AlarmManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 5: the engine's reminders go through the activity's notification binding to the alarms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemindersTest {
    private val game = GameActivity()

    @Test
    fun setAndClearReminders() {
        val alarms = shadowOf(game.activity.getSystemService(AlarmManager::class.java))
        game.call("""setReminders ["[{\"id\":\"r1\",\"text\":\"Come back\",\"time\":60},{\"id\":\"r2\",\"text\":\"Later\",\"time\":120}]"]""")
        assertEquals(2, alarms.scheduledAlarms.size)
        game.call("clearReminders")
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
