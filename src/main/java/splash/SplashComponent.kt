package splash

import android.app.Activity

/** The splash's objects for one splash activity. */
class SplashComponent(val activity: Activity)
