package com.ixtenix.felis.core.analytics.tracker.external

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import externalanalytics.AnalyticsRecord
import nb.EventListener

/** The external analytics tracker over Firebase Analytics: each record is logged there by name, with its parameters. */
class FirebaseAnalyticsTracker : ExternalAnalyticsTracker {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun load(arg: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(arg)
    }

    /** The code names nothing that a tracker tells its listeners. */
    override fun registerListener(listener: EventListener) {}

    override fun logEvent(record: AnalyticsRecord) {
        firebaseAnalytics.logEvent(record.name, bundleOf(*record.params.orEmpty().toList().toTypedArray()))
    }
}
