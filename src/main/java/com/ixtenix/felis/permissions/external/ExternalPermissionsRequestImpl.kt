/*
 * Collects the permissions declared by every ExternalPermissionProvider found through
 * ServiceLoader and drops those already requested or already granted. It asks the user for the
 * rest in two steps: a non-cancelable explanation dialog, then the system permission prompt.
 * requestDangerousPermissions shows the dialog with EXPLANATION_REQ_CODE and suspends on a
 * CompletableDeferred. onActivityResult sees that code and launches the system request for the
 * pending list. onSystemRequestResult then records the outcome and completes the deferred, which
 * resumes the caller.
 */
package com.ixtenix.felis.permissions.external

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import analytics.Analytics
import destination.Destination
import java.util.Locale
import java.util.ServiceLoader
import permission.ExternalPermissionProvider
import permission.ExternalPermissionsRequest
import permission.PermissionConstants
import permission.PermissionExplanationFactory
import permission.PermissionRepository

class ExternalPermissionsRequestImpl(
    private val activity: FragmentActivity,
    private val activityScope: CoroutineScope,
    private val navigation: Navigation,
    private val analytics: Analytics,
    private val repository: PermissionRepository,
    private val permissionExplanationFactory: PermissionExplanationFactory
) : ExternalPermissionsRequest, DefaultLifecycleObserver, Navigation.ActivityResultHandler {

    /**
     * Assigned in onCreate; because it is lateinit, launching before onCreate has run throws.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Holds the permissions awaiting the system prompt, set before the dialog is shown and cleared
     * once the system answers.
     */
    private var pendingPermissions: List<String>? = null
    private var explanationDeferred: CompletableDeferred<Unit>? = null
    private var isRequestInProgress = false

    init {
        // Observing the lifecycle from construction lets onCreate register the launcher, which the
        // Activity Result API requires before the activity is started.
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        requestPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts
                .RequestMultiplePermissions(), ::onSystemRequestResult
        )
        navigation.addActivityResultHandler(activity, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        return when (requestCode) {
            PermissionConstants.EXPLANATION_REQ_CODE -> {
                // Any result code, including a dismissal, leads to the system prompt, and the call
                // counts as handled even when nothing is pending.
                pendingPermissions?.let { pendingList ->
                    requestPermissionLauncher.launch(pendingList.toTypedArray())
                }
                true
            }
            else -> false
        }
    }

    /**
     * Drops every permission the repository recorded through markPermissionsRequested, whatever
     * the user answered then.
     */
    private suspend fun removeAlreadyRequestedPermissions(pendingPermissions: MutableList<String>) {
        val alreadyRequestedPermissions = repository.getAlreadyRequestedPermissions()

        for (alreadyRequestedPermission in alreadyRequestedPermissions) {
            pendingPermissions.remove(alreadyRequestedPermission)
        }
    }

    private suspend fun removeGrantedPermissions(pendingPermissions: MutableList<String>) {
        // Permissions the system already reports as granted are stored and dropped from the pending list
        val consideredGranted = pendingPermissions.filter {
            return@filter ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }

        // Mutates the caller's list; the repository is only written when at least one permission
        // was found granted.
        if (consideredGranted.isNotEmpty()) {
            pendingPermissions.removeAll(consideredGranted)
            repository.markPermissionsGranted(consideredGranted.toSet())
        }
    }

    override suspend fun requestDangerousPermissions() {
        check(!isRequestInProgress)
        // *** Get and prepare data

        // All registered permission providers
        val providerClass = ExternalPermissionProvider::class.java
        // Each provider found with the interface's own class loader gets load(Unit) before its
        // permissions are read.
        val providerIterator = ServiceLoader.load(providerClass, providerClass.classLoader).iterator()
        val providers = ArrayList<ExternalPermissionProvider>()
        while (providerIterator.hasNext()) {
            val provider = providerIterator.next()
            provider.load(Unit)
            providers.add(provider)
        }

        // The LinkedHashSet merges permissions declared by several providers while keeping
        // first-seen order, which sets the order of the explanation bullets.
        val allExternalPermissions = LinkedHashSet<String>()
        for (provider in providers) {
            allExternalPermissions.addAll(provider.getPermissions(activity))
        }

        val pendingPermissions = allExternalPermissions.toMutableList()

        if (pendingPermissions.isEmpty()) {
            // There are no permissions required. Client can continue
            return
        }

        // The limit counts every distinct registered permission before any filtering, so five
        // distinct permissions throw even if all were granted earlier.
        check(pendingPermissions.size <= 4) {
            "There are too many external permissions registered, we will spam user too much. Revisit permissions!"
        }

        removeAlreadyRequestedPermissions(pendingPermissions)

        if (pendingPermissions.isEmpty()) {
            // There are no permissions required. Client can continue
            return
        }

        removeGrantedPermissions(pendingPermissions)

        // All required permissions are granted. Client can continue
        if (pendingPermissions.isEmpty()) {
            return
        }

        // *** Await user

        val explanationDeferred = CompletableDeferred<Unit>()
        // Stored before navigating so that onActivityResult and onSystemRequestResult can reach
        // the list and the deferred from outside this coroutine.
        this.pendingPermissions = pendingPermissions
        this.explanationDeferred = explanationDeferred

        val context = permissionExplanationFactory.context

        val permissionExplanationBuilder = StringBuilder()

        // Add some leading information as to why framework is asking this
        val descriptionString = context.getString(R.string.fls_permission_external_explanation_description)
        permissionExplanationBuilder.appendLine(descriptionString)
        permissionExplanationBuilder.appendLine()

        val explanations = HashSet<String>()
        for ((index, pendingPermission) in pendingPermissions.withIndex()) {
            // For example, android.permission.CAMERA yields CAMERA, which is looked up as
            // fls_permission_external_explanation_camera; getIdentifier returns 0 when no such
            // string exists, and that throws.
            val permissionName = pendingPermission.substringAfterLast(".")

            val explanationStringName = String.format(Locale.ROOT, "fls_permission_external_explanation_%s", permissionName)

            val idName = explanationStringName.lowercase(Locale.ROOT)
            val stringResId = context.resources.getIdentifier(idName, "string", context.packageName)
            if (stringResId == 0) {
                throw IllegalStateException("Explanation for permission '$pendingPermission' is missing")
            }

            val explanationText = context.getString(stringResId)

            // Permissions sharing the same text get one bullet, and the skip also bypasses the
            // blank-line step below.
            if (explanations.contains(explanationText)) {
                continue
            }

            explanations.add(explanationText)

            permissionExplanationBuilder.appendLine("• $explanationText")

            // A blank line follows each bullet whose index is not the final one in
            // pendingPermissions.
            val isLastItem = index < (pendingPermissions.size - 1)
            if (isLastItem) {
                permissionExplanationBuilder.appendLine()
            }
        }

        val permissionExplanationTitle = context.getString(R.string.fls_permission_external_explanation_title)
        val permissionExplanationMessage = permissionExplanationBuilder.toString()
        val permissionExplanationAcceptButton = context.getString(R.string.fls_permission_external_explanation_button_positive)

        val explanationDestination = Destination.Explanation(title = permissionExplanationTitle,
                                                             message = permissionExplanationMessage,
                                                             buttonAcceptText = permissionExplanationAcceptButton,
                                                             cancelable = false)

        // Navigate the user to explanation dialog
        navigation.navigate(explanationDestination, PermissionConstants.EXPLANATION_REQ_CODE)

        // Suspends until onSystemRequestResult completes the deferred; if the dialog result never
        // arrives, the caller stays suspended.
        return explanationDeferred.await()
    }

    private fun onSystemRequestResult(result: Map<String, Boolean>) {
        activityScope.launch {
            // Works on a fresh copy of the answered keys, so only the repository side effect
            // matters: permissions the system now reports as granted are marked granted.
            removeGrantedPermissions(result.keys.toMutableList())

            pendingPermissions = null

            check(explanationDeferred?.complete(Unit) == true)

            // Every answered permission, granted or denied, is marked requested so that
            // removeAlreadyRequestedPermissions skips it next time.
            repository.markPermissionsRequested(result.keys)
        }
    }
}
