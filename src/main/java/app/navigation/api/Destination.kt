package app.navigation.api

import android.os.Bundle

/** A screen to navigate to, by route name, with its arguments. */
open class Destination(val route: String, val args: Bundle? = null)
