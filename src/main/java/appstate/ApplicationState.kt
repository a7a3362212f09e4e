package appstate

import androidx.lifecycle.LifecycleOwner

/** The lifecycle that a part follows to know whether the app is in front (started / resumed). */
interface ApplicationState : LifecycleOwner
