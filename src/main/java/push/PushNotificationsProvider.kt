package push

import android.content.Context

/** Where push tokens come from; one is found by ServiceLoader, else the default (Firebase) is used. */
interface PushNotificationsProvider {
    fun load(context: Context)

    fun initialize(context: Context)
}
