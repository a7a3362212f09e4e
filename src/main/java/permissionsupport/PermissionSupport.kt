package permissionsupport

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.CoroutineScope

/** Checks run-time permissions and makes requesters that ask the system for them. */
object PermissionSupport {

    fun isGranted(context: Context, permission: Permission): Boolean =
        ContextCompat.checkSelfPermission(context, permission.systemName) == PackageManager.PERMISSION_GRANTED

    fun createPermissionRequester(name: String, scope: CoroutineScope): PermissionRequester = SystemPermissionRequester()

    /** Asks through the activity's result API; the listener must be registered before the activity starts. */
    private class SystemPermissionRequester : PermissionRequester {
        private var launcher: ActivityResultLauncher<String>? = null
        private var pending: Permission? = null

        override fun registerResultListener(activity: FragmentActivity, listener: PermissionRequester.PermissionResultListener) {
            launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                pending?.let { listener.onResult(PermissionRequester.PermissionRequestResult(it, granted, true)) }
            }
        }

        override fun requestPermission(permission: Permission, showDialog: Boolean, forceDialog: Boolean, maxAttempts: Int) {
            pending = permission
            launcher?.launch(permission.systemName)
        }
    }
}
