/*
 * Ties each listener to a lifecycle owner, navigates by route with an optional request code, and
 * handles Back and results.
 */
package app.navigation.api

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

/** Navigation between the app's screens over the game. */
interface Navigation {
    fun addOnBackPressedListener(lifecycleOwner: LifecycleOwner, listener: BackPressedListener)

    fun addOnNavigationResultListener(lifecycleOwner: LifecycleOwner, listener: NavigationResultListener)

    fun addOnStateChangedListener(lifecycleOwner: LifecycleOwner, listener: NavigationStateListener)

    fun removeOnNavigationResultListener(listener: NavigationResultListener)

    /**
     * Null while no destination is current.
     */
    fun currentDestinationId(): Int?

    fun navigate(destination: Destination, requestCode: Int? = null)

    fun navigate(destinations: List<Destination>, requestCode: Int?)

    fun onBackPressed(): Boolean

    /**
     * The result code and optional data go to whoever waits on the request code.
     */
    fun setResult(resultCode: Int, data: Bundle? = null)
}
