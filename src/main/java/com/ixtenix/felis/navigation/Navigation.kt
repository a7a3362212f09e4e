/*
 * Declares the navigation contract that the permission code relies on. Callers move to a
 * Destination, a list of them, a resource id or NavDirections, optionally tagged with a request
 * code. Listeners for results and back presses, and handlers for activity results, are registered
 * against a LifecycleOwner. Only the back-press listener and the activity-result handler have
 * remove methods, and these take just the listener or handler.
 */
package com.ixtenix.felis.navigation

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.RestrictTo
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDirections
import destination.Destination
import destination.Navigator

interface Navigation {
    interface ResultListener {
        fun onFinished(success: Boolean)
    }

    interface BackPressListener {
        fun onBackPressed(): Boolean
    }

    interface ActivityResultHandler {
        // Handle activity results here. Return true if it was handled. False otherwise.
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean
    }

    val startDestinationId: Int?
    val currentDestinationId: Int?

    fun addResultListener(owner: LifecycleOwner, listener: ResultListener)

    fun addBackPressListener(owner: LifecycleOwner, listener: BackPressListener)

    fun addActivityResultHandler(owner: LifecycleOwner, handler: ActivityResultHandler)

    fun removeActivityResultHandler(handler: ActivityResultHandler)

    fun onSaveInstanceState(outState: Bundle)

    fun canGoBack(): Boolean

    fun removeBackPressListener(listener: BackPressListener)

    fun bindContainer(container: ViewGroup, @IdRes containerId: Int?)

    fun <TArgs> observeDestinationArgs(navigator: Navigator<TArgs>)

    fun canNavigate(destination: Destination): Boolean

    fun navigate(destination: Destination, requestCode: Int? = null)

    fun navigate(destinationList: List<Destination>, startRequestCode: Int? = null)

    /**
     * RestrictTo with LIBRARY_GROUP_PREFIX makes lint flag calls from outside the library group
     * prefix; the same applies to the two annotated navigate overloads below.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun setResult(requestCode: Int, resultBundle: Bundle? = null)

    fun clearBackStack(destinationId: Int? = null)

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun navigate(
        @IdRes destinationId: Int,
        launchSingleTop: Boolean = false,
        args: Bundle? = null,
        requestCode: Int? = null
    )

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun navigate(navDirections: NavDirections, requestCode: Int? = null)
}
