/*
 * Gives callers the obstructions interface while hiding its activity-backed implementation.
 */
package obstructions

import android.app.Activity

object DisplayObstructionsFactory {
    fun create(activity: Activity): DisplayObstructions = DisplayObstructionsImpl(activity)
}
