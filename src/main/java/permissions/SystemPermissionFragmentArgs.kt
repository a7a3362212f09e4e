package permissions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The argument of the system permission screen: the system's name of the permission to ask for. */
class SystemPermissionFragmentArgs(val permission: String) : NavArgs {
    fun toBundle(): Bundle = bundleOf("permission" to permission)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SystemPermissionFragmentArgs(bundle.getString("permission")!!)
    }
}
