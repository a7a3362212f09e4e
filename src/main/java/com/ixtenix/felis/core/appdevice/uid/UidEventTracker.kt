package com.ixtenix.felis.core.appdevice.uid

interface UidEventTracker {

    fun send(event: Event)

    /**
     * Payload fields are positional. UidChange passes generatedUid as p1 and oldUid as p2, and
     * UidGenerate fixes p2 to the generator label.
     */
    sealed class Event(
        val eventId: String,
        val p1: String? = null,
        val p2: String? = null,
        val customData: String? = null,
        val exception: Throwable? = null
    ) {

        override fun toString(): String {
            // Null fields are printed as the text null inside quotes, for example p2='null', so
            // null and a literal "null" string look the same.
            return "Event(eventId='$eventId', p1='$p1', p2='$p2', customData='$customData', exception='$exception')"
        }

        /** Sent when uid failed to load */
        class UidLoadFailed(e: Throwable) : Event(
            eventId = "load-failed",
            exception = e
        )

        /** Sent when uid is fetched from another app */
        class UidFromO7App(appId: String, provider: String) : Event(
            eventId = "from-o7-app",
            p1 = appId,
            p2 = provider
        )

        /** Sent when uid could not be fetched from another app due to a timeout */
        class UidFromO7AppTimeout(
            appId: String,
            provider: String,
            message: String
        ) : Event("from-o7-app-timeout", p1 = appId, p2 = provider, customData = message)

        /** Sent when uid could not be fetched from another app */
        class UidFromO7AppFailed(
            appId: String,
            provider: String,
            message: String?,
            e: Throwable?
        ) : Event("from-o7-app-failed", p1 = appId, p2 = provider, customData = message, exception = e)

        /** Sent when uid is generated */
        class UidGenerate(uid: String) : Event(
            eventId = "generate",
            p1 = uid,
            p2 = "UUID.randomUUID()"
        )

        /** Sent when uid is saved */
        class UidSave(uid: String) : Event(
            eventId = "save",
            p1 = uid
        )

        /** Sent when uid failed to save */
        class UidSaveFailed(uid: String, e: Throwable) : Event(
            eventId = "save-failed",
            p1 = uid,
            exception = e
        )

        /** Sent when uid is set */
        class UidSet(uid: String) : Event(
            eventId = "set",
            p1 = uid
        )

        /** Sent when uid is changed */
        class UidChange(
            generatedUid: String,
            oldUid: String
        ) : Event("change", generatedUid, oldUid)
    }
}
