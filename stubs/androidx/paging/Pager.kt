// Stand-in for AndroidX Paging's Pager, PagingConfig and cachedIn (androidx.paging is not served
// by the registry): each PagingData walks its source from the first key until no next key is left.
package androidx.paging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.shareIn

class PagingConfig(val pageSize: Int)

class Pager<Key : Any, Value : Any>(
    val config: PagingConfig,
    val initialKey: Key? = null,
    val pagingSourceFactory: () -> PagingSource<Key, Value>,
) {
    val flow: Flow<PagingData<Value>> = flowOf(PagingData(flow {
        val source = pagingSourceFactory()
        var key = initialKey
        do {
            when (val result = source.load(PagingSource.LoadParams(key, config.pageSize))) {
                is PagingSource.LoadResult.Page -> {
                    emit(result.data)
                    key = result.nextKey
                }
                is PagingSource.LoadResult.Error -> throw result.throwable
            }
        } while (key != null)
    }))
}

fun <T : Any> Flow<PagingData<T>>.cachedIn(scope: CoroutineScope): Flow<PagingData<T>> =
    shareIn(scope, SharingStarted.Lazily, 1)
