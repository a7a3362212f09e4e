/*
 * Adds to AdState a coroutine scope that is built on the first read of stateScope and ends when
 * the state is destroyed.
 */
package adstate

import app.icons.CoroutineDispatchers

class ScopedAdState(
    parent: String,
    val coroutineDispatchers: CoroutineDispatchers
) : AdState(parent) {

    val stateScope: AdStateScope by lazy(LazyThreadSafetyMode.PUBLICATION) {
        AdStateScope(this, coroutineDispatchers)
    }
}
