package app.session

/** Hears the app come back to the foreground. */
interface AppResumeHandler {
    fun onAppResume()
}
