package push

/** The push session of the notifications binding, made when the binding is created. */
class PushMessaging
