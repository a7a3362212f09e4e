/*
 * Returns this app's uid file to the app that started it, then finishes at once without showing
 * anything. If files/.uid exists, it is turned into a content uri under LocalUidFileProvider's
 * authority and returned with RESULT_OK and read permission. Otherwise the result is
 * RESULT_CANCELED.
 */
package com.ixtenix.felis.core.appdevice.uid.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.logger.LogMarker
import java.io.File

/** An activity that other apps start to get a file uri containing the uid shared by this app
 */
class LocalUidFileProviderActivity : Activity() {

    companion object {
        /**
         * A suffix that is appended to the package name to build the result action.
         */
        const val ACTION_RETURN_FILE = ".ACTION_RETURN_FILE"
    }

    private val logger = logger()

    private fun returnEmptyResult(intent: Intent) {
        logger.debug(LogMarker.uid, "Cancel, return empty result")
        // Clears data and type so a cancelled result carries no uri.
        intent.setDataAndType(null, "")
        setResult(RESULT_CANCELED, intent)
    }

    private fun returnFileUri(intent: Intent, fileUri: Uri) {
        logger.debug(LogMarker.uid, "Return fileUri: '${fileUri.path}'")
        // The MIME type comes from contentResolver, and the file provider that owns this uri
        // answers it.
        intent.setDataAndType(fileUri, contentResolver.getType(fileUri))
        // Lets the caller read the content uri without holding any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setResult(RESULT_OK, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent("$packageName$ACTION_RETURN_FILE")

        // getUriForFile throws IllegalArgumentException if this file lies outside the paths
        // configured for the authority.
        val uidFile = File(filesDir, ".uid")
        if (!uidFile.exists()) {
            logger.debug(LogMarker.uid, "UID file does not exist")
            returnEmptyResult(intent)
            finish()
            return
        }

        val fileUri = FileProvider.getUriForFile(
            this,
            LocalUidFileProvider.authorityOf(this),
            uidFile
        )

        if (fileUri != null) {
            returnFileUri(intent, fileUri)
        } else {
            returnEmptyResult(intent)
        }
        finish()
    }
}
