package com.ixtenix.felis.core.info.uid

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.ixtenix.felis.core.appdevice.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.appdevice.uid.share.LocalUidFileProviderActivity
import com.ixtenix.felis.core.uid.request.handler.RequestActivitiesHandler
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred

/**
 * The app's user id, kept in filesDir/.uid (the file that LocalUidFileProviderActivity shares).
 * A first start asks the sibling apps for theirs ([askSiblingApps]) and makes a new random one
 * only when none answers; setUid replaces it.
 */
class UidRetriever(private val context: Context) {
    private val file = File(context.filesDir, ".uid")
    private val known = CompletableDeferred<String>()

    /** The stored uid; at a first start, until the sibling apps have answered, the one made for this run. */
    @Volatile
    var uid: String = file.takeIf { it.exists() }?.readText()?.trim()?.takeIf { it.isNotEmpty() } ?: madeForThisRun
        private set

    init {
        if (file.exists()) known.complete(uid)
    }

    suspend fun setUid(newUid: String) {
        file.writeText(newUid)
        uid = newUid
    }

    suspend fun waitForUid(): String = known.await().let { uid }

    /**
     * At a first start (no stored uid), asks each installed app that shares its uid (it has a
     * LocalUidFileProviderActivity) through UidRequestActivity, one after another; the first uid
     * that one answers is stored, else the one made for this run.
     */
    suspend fun askSiblingApps(handler: RequestActivitiesHandler) {
        if (file.exists()) return
        val answered = context.packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            .filter { app -> app.packageName != context.packageName && app.activities.orEmpty().any { it.name == LocalUidFileProviderActivity::class.java.name } }
            .firstNotNullOfOrNull { app ->
                val requestCode = ++lastRequestCode
                val result = handler.register(requestCode)
                context.startActivity(
                    Intent(context, UidRequestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(UidRequestActivity.ARG_INTENT, Intent().setClassName(app.packageName, LocalUidFileProviderActivity::class.java.name))
                        .putExtra(UidRequestActivity.ARG_REQ_CODE, requestCode),
                )
                result.await()?.data?.let { uri -> runCatching { context.contentResolver.openInputStream(uri)?.use { it.reader().readText().trim() } }.getOrNull() }?.takeIf { it.isNotEmpty() }
            }
        setUid(answered ?: uid)
        known.complete(uid)
    }

    private companion object {
        /** One for every retriever of this process, so that they agree until the uid is stored. */
        val madeForThisRun by lazy { UUID.randomUUID().toString() }
        var lastRequestCode = 0
    }
}
