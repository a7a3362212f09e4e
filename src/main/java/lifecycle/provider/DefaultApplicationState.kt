package lifecycle.provider

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** The application state over a lifecycle owner (the process's, in the app). */
class DefaultApplicationState(private val owner: LifecycleOwner) : ApplicationState {
    override val lifecycle: Lifecycle get() = owner.lifecycle
}
