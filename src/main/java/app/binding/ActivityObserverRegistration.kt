package app.binding

import androidx.lifecycle.LifecycleObserver
import java.lang.ref.WeakReference

/** An activity, held weakly, and the observer registered on its lifecycle. */
interface ActivityObserverRegistration {
    val activityRef: WeakReference<*>
    val observer: LifecycleObserver
}
