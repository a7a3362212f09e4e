package com.ixtenix.felis.core.util

import android.app.Activity
import links.ExternalLauncher

/** Opens [url] outside of the app: in the app that handles it, or the browser. */
fun openUrl(url: String, activity: Activity) = ExternalLauncher.launch(activity, url)
