package push

import android.content.Context
import com.ixtenix.funnetworks.push.PushHandler
import com.ixtenix.funnetworks.push.PushHandlerImpl
import pushlistener.PushNotificationsListener

/** The engine's push subscription, over PushHandler: opt-in state and the token on the push backend. */
object PushNotifications {
    @JvmStatic
    var provider: PushNotificationsProvider? = null

    @JvmStatic
    var listener: PushNotificationsListener? = null

    @JvmStatic
    fun isAvailable(context: Context): Boolean = PushHandlerImpl.allowPush(context)

    @JvmStatic
    fun isSubscribed(context: Context): Boolean = PushHandler.isUserOptedInPushNotifications(context)

    /** Opts in and registers the stored token on the push backend (once Firebase has given one). */
    @JvmStatic
    fun sendSubscribed(context: Context, force: Boolean) {
        val token = PushHandler.getFirebasePushNotificationToken(context)
        if (token == null) PushHandler.toggleUserOptedInPushNotifications(context, true)
        else PushHandler.onRegistered(context, "FCM|$token")
    }

    @JvmStatic
    fun unsubscribe(context: Context) {
        PushHandler.onUnregistered(context, "FCM|" + PushHandler.getFirebasePushNotificationToken(context))
    }
}
