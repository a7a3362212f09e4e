/*
 * Declares the calls an implementation provides to check push support, start subscribing or
 * unsubscribing, and set or clear reminders; BundleHolder keeps one shared, mutable Bundle slot.
 */
package com.ixtenix.engine.notifications

import android.os.Bundle

interface NotificationsBinding {

    object BundleHolder {
        @JvmField
        var bundle: Bundle? = null
    }

    fun arePushNotificationsAvailable(): Boolean

    fun isManualPushSubscriptionAvailable(): Boolean

    fun startUnsubscribingFromPushNotifications()

    fun startSubscribingToPushNotifications(manual: Boolean)

    fun clearAllReminders()

    fun setReminder(id: String?, text: String?, timeInMillis: Long, showWhenDialogShown: Boolean, nextTimeMinutes: Long)

    fun setReminderWithTitle(id: String?, title: String?, text: String?, timeMillis: Long, showWhenDialogShown: Boolean, nextTimeMinutes: Long)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
