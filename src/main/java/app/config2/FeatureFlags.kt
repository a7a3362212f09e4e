/*
 * Reads a boolean resource flag, defaulting to false without resources.
 */
package app.config2

import android.content.Context

class FeatureFlags(context: Context) {

    val enabled: Boolean = context.resources?.getBoolean(R.bool.enable_app_warmup) ?: false
}
