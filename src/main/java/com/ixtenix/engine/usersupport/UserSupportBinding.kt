package com.ixtenix.engine.usersupport

/**
 * User support as the engine calls it (MainActivity.getUserSupportBinding): open the support page,
 * open it from a support notification, and sync the pending-message flag, which comes back to the
 * engine as NativeInterface._OnUserSupportMessagePendingChange.
 */
interface UserSupportBinding {
    fun startSupport()
    fun showNotification()
    fun syncStatus()
}
