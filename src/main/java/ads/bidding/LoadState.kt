/*
 * Sealed load states; Ready holds an optional name and value, and Loaded holds an optional
 * Timeout.
 */
package ads.bidding

import ads.timing.Timeout

sealed class LoadState {
  class Ready(val name: String? = null, val value: String? = null) : LoadState()

  class Loaded(val request: Timeout? = null) : LoadState()
}
