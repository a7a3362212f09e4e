package flows

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import kotlinx.coroutines.flow.Flow

object SourceFlows {
    /** The gallery's pages: 20 items each. */
    const val PAGE_SIZE = 20

    /** [source] makes a new source each time the pager asks, as a refresh does. */
    fun <K : Any, V : Any> create(source: () -> PagingSource<K, V>): Flow<PagingData<V>> =
        Pager(PagingConfig(PAGE_SIZE), pagingSourceFactory = source).flow
}
