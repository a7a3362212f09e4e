/*
 * Bridges Firebase messaging callbacks to PushHandler. Each incoming message has its data map
 * copied into Intent extras and is passed on, unless the device config reports Backend or All
 * obstruction. Each new token is stored, and it is registered only for users who have opted in.
 */
package com.ixtenix.funnetworks.push

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import config.ConfigRequest
import config.DeviceConfigs
import device.ObstructionMode
import logging.Logger
import org.slf4j.MarkerFactory

open class O7FirebaseMessagingService : FirebaseMessagingService() {
    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger().debug(MarkerFactory.getMarker("Notifications"), "Firebase Message Received")

        // Messages are dropped while push is obstructed
        val obstructionMode = DeviceConfigs.getConfig(ConfigRequest(null))?.obstructionMode
        // A null config or a null obstructionMode matches neither case, so the message is still
        // delivered.
        if (obstructionMode == ObstructionMode.Backend || obstructionMode == ObstructionMode.All) {
            Logger().debug(MarkerFactory.getMarker("Notifications"), "Push is obstructed")
            return
        }

        val intent = Intent()
        remoteMessage.data.entries.forEach {
            intent.putExtra(it.key, it.value)
        }

        PushHandler.onMessage(applicationContext, intent, false)
    }

    final override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger().debug(MarkerFactory.getMarker("Notifications"), "New token received")

        // The token is saved before the opt-in check, so it is kept even for users who have not
        // opted in.
        PushHandler.setFirebasePushNotificationToken(baseContext, token)

        if (PushHandler.isUserOptedInPushNotifications(baseContext)) {
            Logger().debug(MarkerFactory.getMarker("Notifications"), "notifications enabled")
            // The registration id passed on is the raw token with an "FCM|" prefix.
            PushHandler.onRegistered(baseContext, "FCM|$token")
        }
    }
}
