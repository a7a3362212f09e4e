package com.ixtenix.felis.core.info.uid

import android.content.Context
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred

/**
 * The app's user id, kept in filesDir/.uid (the file that LocalUidFileProviderActivity shares).
 * A first start makes a new random one; setUid replaces it.
 */
class UidRetriever(context: Context) {
    private val file = File(context.filesDir, ".uid")
    private val known = CompletableDeferred<String>()

    @Volatile
    var uid: String = file.takeIf { it.exists() }?.readText()?.trim()?.takeIf { it.isNotEmpty() }
        ?: UUID.randomUUID().toString().also { file.writeText(it) }
        private set

    init {
        known.complete(uid)
    }

    suspend fun setUid(newUid: String) {
        file.writeText(newUid)
        uid = newUid
    }

    suspend fun waitForUid(): String = known.await().let { uid }
}
