/*
 * Opens a string as a VIEW intent URI from an activity, turning any launch failure into a logged
 * false, and wraps that in a launcher that throws when the open fails.
 */
package app.image.loader

import android.app.Activity
import android.content.Intent
import android.net.Uri
import db.logE

fun String.startActivity(activity: Activity, newTask: Boolean = false): Boolean {
    val result = runCatching {
        val intent = Intent(Intent.ACTION_VIEW)
        if (newTask) {
            // The new-task flag is added only when requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.data = Uri.parse(this)
        activity.startActivity(intent)
        true
    }.onFailure {
        it.logE()
    }

    // False on any exception, e.g. when no app handles the URI.
    return result.getOrDefault(false)
}

/** Opens URLs in the app that takes them. */
object ActivityIntentLauncher {
    /** Throws IllegalArgumentException when nothing takes [url]. */
    fun openUrl(url: String, activity: Activity, newTask: Boolean) {
        require(url.startActivity(activity, newTask)) { "Nothing opens $url" }
    }
}
