package sdk

import android.content.Context

/** The context that a loaded part works in, and whether it runs in test mode. */
class AdSdk(val context: Context, val testMode: Boolean)
