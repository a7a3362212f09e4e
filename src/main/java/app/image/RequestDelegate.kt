package app.image

/** Ties a request to a lifecycle: it starts, waits for the started state, and completes. */
interface RequestDelegate {
    fun assertActive()

    suspend fun awaitStarted()

    fun complete()

    fun start()
}
