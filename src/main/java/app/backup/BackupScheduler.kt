package app.backup

import android.content.Context

/** Tells the backup service, through [context], that the app's data changed. */
interface BackupScheduler {
    val context: Context
}
