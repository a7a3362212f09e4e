package app.lifecycle

import androidx.lifecycle.Lifecycle

/** The app-wide component that holds the process lifecycle. */
interface AppLifecycleComponent {
    val lifecycle: Lifecycle
}
