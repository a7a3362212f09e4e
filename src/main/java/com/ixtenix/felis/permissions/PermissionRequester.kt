package com.ixtenix.felis.permissions

import androidx.fragment.app.FragmentActivity

/**
 * Handles asking user for permissions
 */
interface PermissionRequester {
    /**
     * isGranted and wasDialogShown are separate flags, so the grant outcome is reported apart from
     * whether a dialog appeared.
     */
    data class PermissionRequestResult(val permission: Permission, val isGranted: Boolean, val wasDialogShown: Boolean)

    /**
     * Observe the permission request results
     */
    interface PermissionResultListener {
        /**
         * Receives each result with its permission and both flags.
         */
        fun onResult(result: PermissionRequestResult)
    }

    /**
     * Request a permission to be granted or denied.
     *
     * @param permission Permission type to ask for.
     */
    fun requestPermission(
        permission: Permission,
        showDialog: Boolean,
        forceDialog: Boolean,
        maxAttempts: Int = Int.MAX_VALUE
    )

    /**
     * Register result listener to get callbacks when permission request was executed
     */
    fun registerResultListener(
        activity: FragmentActivity,
        listener: PermissionResultListener
    )
}
