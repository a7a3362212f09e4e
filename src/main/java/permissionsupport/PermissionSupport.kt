package permissionsupport

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.navigation.api.Destination
import app.navigation.api.Navigation
import app.navigation.api.NavigationResultListener
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.permissions.R
import kotlinx.coroutines.CoroutineScope
import navigationutils.findNavigation
import permissions.ListenerEntry
import permissions.SystemPermissionFragmentArgs

/** Checks run-time permissions and makes requesters that ask the system for them. */
object PermissionSupport {

    fun isGranted(context: Context, permission: Permission): Boolean =
        ContextCompat.checkSelfPermission(context, permission.systemName) == PackageManager.PERMISSION_GRANTED

    fun createPermissionRequester(name: String, scope: CoroutineScope): PermissionRequester = SystemPermissionRequester(name)

    /**
     * Asks through the screens of the activity's navigation: the explanation dialog first when
     * [requestPermission]'s showDialog allows it and the system wants a rationale (or forceDialog
     * says so), then the system request. An activity without navigation is asked directly through
     * its result API; that listener must be registered before the activity starts.
     */
    private class SystemPermissionRequester(name: String) : PermissionRequester, NavigationResultListener {
        // Each requester answers only the results of its own request codes.
        private val explanationCode = (name.hashCode() and 0xfff) shl 1
        private val systemCode = explanationCode + 1
        private lateinit var activity: FragmentActivity
        private lateinit var listener: PermissionRequester.PermissionResultListener
        private var launcher: ActivityResultLauncher<String>? = null
        private var pending: Permission? = null
        private var dialogShown = false

        override fun registerResultListener(activity: FragmentActivity, listener: PermissionRequester.PermissionResultListener) {
            this.activity = activity
            this.listener = listener
            activity.findNavigation()?.addOnNavigationResultListener(activity, this)
            launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                pending?.let { finish(it, granted) }
            }
        }

        override fun requestPermission(permission: Permission, showDialog: Boolean, forceDialog: Boolean, maxAttempts: Int) {
            pending = permission
            val navigation = activity.findNavigation()
            dialogShown = navigation != null && showDialog &&
                (forceDialog || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.systemName))
            when {
                dialogShown -> navigation!!.navigate(Destination("PermissionDialog", explanation(permission).toBundle()), explanationCode)
                navigation != null -> askSystem(navigation, permission)
                else -> launcher?.launch(permission.systemName)
            }
        }

        override fun onResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
            val permission = pending ?: return false
            when (requestCode) {
                // Only OK goes on to the system; a cancelled or closed dialog answers "not granted".
                explanationCode -> if (resultCode == Activity.RESULT_OK) {
                    askSystem(activity.findNavigation()!!, permission)
                } else {
                    finish(permission, false)
                }
                systemCode -> finish(permission, data?.getBoolean("granted") == true)
                else -> return false
            }
            return true
        }

        private fun askSystem(navigation: Navigation, permission: Permission) {
            navigation.navigate(Destination("SystemPermission", SystemPermissionFragmentArgs(permission.systemName).toBundle()), systemCode)
        }

        private fun finish(permission: Permission, granted: Boolean) {
            pending = null
            listener.onResult(PermissionRequester.PermissionRequestResult(permission, granted, dialogShown))
        }

        /** The explanation of each permission: the microphone has a picture, every one a text. */
        private fun explanation(permission: Permission) = ListenerEntry(
            image = if (permission == Permission.MICROPHONE) R.drawable.fls_permission_microphone else 0,
            text = when (permission) {
                Permission.MICROPHONE -> R.string.permission_explanation_text_mic
                Permission.CAMERA -> R.string.permission_explanation_text_cam
                Permission.NOTIFICATIONS -> R.string.permission_explanation_text_notifications
            },
            positiveButton = android.R.string.ok,
            negativeButton = android.R.string.cancel,
        )
    }
}
