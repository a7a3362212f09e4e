package app.concurrent2

/**
 * Throwable that skips filling in the stack trace for error codes 0 and 1.
 */
class LightweightException(message: String?, @JvmField val errorCode: Int) : Throwable(message) {
    /**
     * Code 2 is neither 0 nor 1, so these exceptions always carry a stack trace.
     */
    constructor(message: String) : this(message, 2)

    init {
        // Throwable's constructor calls fillInStackTrace before errorCode is set.
        if (errorCode != 0 && errorCode != 1) {
            super.fillInStackTrace()
        }
    }

    override fun fillInStackTrace(): Throwable {
        // This first runs from Throwable's constructor while errorCode still reads 0, so that call
        // never records a trace. The init block supplies it afterwards.
        return when (errorCode) {
            0 -> resolveSelfA()
            1 -> resolveSelfB()
            else -> super.fillInStackTrace()
        }
    }

    @Synchronized
    private fun resolveSelfA(): Throwable {
        return this
    }

    @Synchronized
    private fun resolveSelfB(): Throwable {
        return this
    }
}
