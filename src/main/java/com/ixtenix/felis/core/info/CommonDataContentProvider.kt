/*
 * Serves two values to other components through a ContentProvider whose authority is built from
 * the host package name. query turns the URI into an id and builds a cursor with id and value
 * columns. It fills row 1 with a fixed version string and row 2 with the stored GVL specification
 * version, or adds both rows for the plain collection URI. Insert, update and delete accept calls
 * but change nothing.
 */
package com.ixtenix.felis.core.info

import Ud.AppInstallTracker
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceStorage

class CommonDataContentProvider : ContentProvider() {

    companion object {
        private const val CODE_DATA = 1
        private const val CODE_DATA_ID = 2

        private fun getAuthority(packageName: String): String = "$packageName.o7common.contentprovider"
    }

    /**
     * The matcher is built lazily because context is not available before the provider is
     * attached, so the first getType or query call creates it. "data/#" matches only a numeric
     * final segment.
     */
    private val matcher = lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            val authority = getAuthority(requireNotNull(context).packageName)
            addURI(authority, "data", CODE_DATA)
            addURI(authority, "data/#", CODE_DATA_ID)
        }
    }

    override fun onCreate() = true

    override fun getType(uri: Uri): String? {
        return when (matcher.value.match(uri)) {
            CODE_DATA -> "vnd.android.cursor.dir/data"
            CODE_DATA_ID -> "vnd.android.cursor.item/data"
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val code = matcher.value.match(uri)
        // Example: .../data/2 gives id 2 and .../data gives -1. A numeric segment too large for
        // Int makes toInt throw, and that is reported as IllegalArgumentException.
        val id = when(code) {
            CODE_DATA_ID -> try {
                val lastPathSegment = uri.lastPathSegment ?: throw IllegalArgumentException("Invalid path segment: $uri")
                lastPathSegment.toInt()
            } catch (e: Throwable) {
                throw IllegalArgumentException("Invalid URI: $uri", e)
            }
            CODE_DATA -> -1
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }

        val matrixCursor = MatrixCursor(arrayOf("id", "value"))
        uri.toString()

        // Any other id, such as 5, returns an empty cursor that still has the id and value
        // columns.
        when(id) {
            1 -> {
                AppInstallTracker.getInstance()
                matrixCursor.addRow(arrayOf(1, "33.3.5-gvl"))
            }
            // runBlocking holds the calling thread until the preference read on Dispatchers.IO
            // finishes. The value is null when the key was never stored.
            2 -> matrixCursor.addRow(arrayOf(2, runBlocking { getGvlSpecificationVersion() }))
            -1 -> {
                AppInstallTracker.getInstance()
                matrixCursor.addRow(arrayOf(1, "33.3.5-gvl"))
                matrixCursor.addRow(arrayOf(2, runBlocking { getGvlSpecificationVersion() }))
            }
        }

        return matrixCursor
    }

    /** The GVL specification version that the compliance part stored with the vendor list; null before it has one. */
    private suspend fun getGvlSpecificationVersion(): Int? = withContext(Dispatchers.IO) {
        val key = PreferenceKey.GVL_SPECIFICATION_VERSION.key
        SharedPreferenceStorage().preferences(requireNotNull(context), key).takeIf { it.contains(key) }?.getInt(key, 0)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
}
