/*
 * Lets a Runnable be passed where a Kotlin () -> Unit is expected.
 */
package ads.privacy

class RunnableAdapter(private val delegate: Runnable) : () -> Unit {
    override fun invoke() {
        delegate.run()
    }
}
