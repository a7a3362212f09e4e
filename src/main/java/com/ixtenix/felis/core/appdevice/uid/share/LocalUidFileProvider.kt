package com.ixtenix.felis.core.appdevice.uid.share

import android.app.Activity
import androidx.core.content.FileProvider

/**
 * A file provider for uid sharing via local file
 */
class LocalUidFileProvider : FileProvider() {
    companion object {
        private const val AUTHORITY_SUFFIX = ".o7uid.fileprovider"

        /**
         * For example, a package app.pkg gives the authority app.pkg.o7uid.fileprovider.
         * getUriForFile throws if no provider is declared with this authority.
         */
        fun authorityOf(activity: Activity) = "${activity.packageName}$AUTHORITY_SUFFIX"
    }
}
