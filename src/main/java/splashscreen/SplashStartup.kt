package splashscreen

import java.util.concurrent.atomic.AtomicBoolean

/** Whether a splash has posted the start-up warm-up tasks in this process. */
object SplashStartup {
    val started = AtomicBoolean(false)
}
