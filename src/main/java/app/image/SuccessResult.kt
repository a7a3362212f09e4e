/*
 * Describes a successful image load; the defaults assume a memory hit with no cache keys, an
 * unsampled image and no cached placeholder.
 */
package app.image

import app.cache.MemoryCacheKey
import app.graphics.Image
import app.source.DataSource

data class SuccessResult(
    override val image: Image,
    override val request: ListenerEntry,
    val dataSource: DataSource = DataSource.MEMORY,
    val memoryCacheKey: MemoryCacheKey? = null,
    val diskCacheKey: String? = null,
    val isSampled: Boolean = false,
    val isPlaceholderCached: Boolean = false
) : ImageResult
