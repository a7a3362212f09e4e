package component

import android.content.Context
import com.ixtenix.engine.reminder.LocalReminderHandler
import javax.inject.Provider

/** The app's component as the reminder receivers use it. */
class AppComponentImpl(context: Context) {
    val localReminderHandlerProvider: Provider<LocalReminderHandler> = Provider { LocalReminderHandler(context) }
}
