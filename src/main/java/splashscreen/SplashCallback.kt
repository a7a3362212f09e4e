package splashscreen

import android.app.Activity

/** The splash activity's callback object; it holds the splash activity it belongs to. */
class SplashCallback(val activity: Activity)
