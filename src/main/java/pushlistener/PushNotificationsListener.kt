package pushlistener

import com.google.gson.JsonObject

/** Gets the payload of each push notification that arrives while the app is in front. */
interface PushNotificationsListener {
    fun onPushNotificationReceived(payloadJ: JsonObject)
}
