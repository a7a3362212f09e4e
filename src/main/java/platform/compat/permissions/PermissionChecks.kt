/*
 * Checks a permission for this process's own pid and uid and returns the platform's grant code;
 * instance is shared.
 */
package platform.compat.permissions

import android.content.Context
import android.os.Process

/** Whether the app holds a permission. */
class PermissionChecks {
    fun checkPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())

    companion object {
        @JvmField
        val instance = PermissionChecks()
    }
}
