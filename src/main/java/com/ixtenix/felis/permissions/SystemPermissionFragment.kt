/*
 * Runs a single system runtime-permission request and reports it to the NavigationHost as a bundle
 * holding the parsed Permission and a granted flag. onCreate first stores RESULT_CANCELED with
 * granted = false, so leaving before the system answers reports a denial. The callback then
 * replaces it with RESULT_OK and the real answer.
 */
package com.ixtenix.felis.permissions

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.navigation.NavigationHost
import navigationutils.findNavigation
import permissions.Permission
import permissions.SystemPermissionFragmentArgs

internal class SystemPermissionFragment : Fragment() {
    private val viewModel by navArgs<SystemPermissionFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (findNavigation() as NavigationHost).setResult(Activity.RESULT_CANCELED, bundleOf(
            "permission" to Permission.parse(viewModel.permission),
            "granted" to false
        ))

        // Registered in onCreate on every creation, as the activity-result API requires, so an
        // answer that arrives after recreation still reaches onSystemRequestResult.
        val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onSystemRequestResult(granted)
        }

        // Launched only on first creation, so recreation does not send the request a second time.
        if (savedInstanceState == null) {
            launcher.launch(viewModel.permission)
        }
    }

    private fun onSystemRequestResult(granted: Boolean) {
        val permission = Permission.parse(viewModel.permission)
        val navigation = findNavigation() as NavigationHost
        navigation.setResult(Activity.RESULT_OK, bundleOf(
            "permission" to permission,
            "granted" to granted
        ))
        navigation.hasPendingNavigation()
    }
}
