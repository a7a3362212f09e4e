/*
 * Maps the engine's permission names to Permission values and answers each request with a JSON
 * message. bind must run first: it sets the activity that requestPermission checks grants against,
 * and it registers the listener that resumes the engine and sends the result when the system
 * dialog ends. requestPermission pauses the engine only when a system dialog will actually be
 * shown.
 */
package com.ixtenix.engine.permissions

import androidx.fragment.app.FragmentActivity
import app.engine.EngineMessenger
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import org.json.JSONObject
import permissionsupport.PermissionSupport

/**
 * The engine's microphone and camera requests ("Microphone", "Camera"). A granted permission is
 * answered at once; otherwise the engine pauses while the system asks. The answer goes to
 * NativeInterface._OnRequestedPermissionResult as {"<name>":true|false}; an unknown name is answered
 * as a cancelled dialog (_NativeDialogCancelled).
 */
class PermissionsBindingImpl(
    private val engine: EngineBinding,
    private val messenger: EngineMessenger,
    private val requester: PermissionRequester,
) : PermissionsBinding {
    /**
     * Because this is lateinit, calling requestPermission before bind throws.
     */
    private lateinit var activity: FragmentActivity

    override fun bind(activity: FragmentActivity) {
        this.activity = activity
        requester.registerResultListener(activity, object : PermissionRequester.PermissionResultListener {
            override fun onResult(result: PermissionRequester.PermissionRequestResult) {
                // Resumes before answering, which pairs with the pause made in requestPermission's
                // last branch.
                engine.onNativeDialogClosed()
                sendResult(result.permission, result.isGranted)
            }
        })
    }

    override fun requestPermission(name: String, allowExplanation: Boolean, allowSettingsRedirect: Boolean) {
        val permission = ENGINE_NAMES[name]
        when {
            // Unknown names, including other spellings such as "camera", get the cancel message
            // instead of a result.
            permission == null -> messenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
            PermissionSupport.isGranted(activity, permission) -> sendResult(permission, true)
            else -> {
                engine.onNativeDialogOpened()
                requester.requestPermission(permission, allowExplanation, false)
            }
        }
    }

    private fun sendResult(permission: Permission, granted: Boolean) {
        // Finds the name by value, so Permission.CAMERA gives "Camera" and a grant is sent as
        // {"Camera":true}.
        val name = ENGINE_NAMES.entries.first { it.value == permission }.key
        messenger.sendMessage("NativeInterface", "_OnRequestedPermissionResult", JSONObject().put(name, granted).toString())
    }

    private companion object {
        val ENGINE_NAMES = mapOf("Microphone" to Permission.MICROPHONE, "Camera" to Permission.CAMERA)
    }
}
