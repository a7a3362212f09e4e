package app.selsanix

/** Runs [onClosed] when a news unit's ad has closed ([kind] 0 manual, 1 auto news). */
class NewsAdCallback(private val onClosed: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() = onClosed()
}
