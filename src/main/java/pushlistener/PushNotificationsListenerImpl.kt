package pushlistener

/** The listener that PushNotifications holds: it hands each payload to the binding it wraps. */
class PushNotificationsListenerImpl(binding: PushNotificationsListener) : PushNotificationsListener by binding
