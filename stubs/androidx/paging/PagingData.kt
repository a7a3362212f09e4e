// Stand-in for AndroidX Paging's PagingData (androidx.paging is not served by the registry): the
// pages of one load, fetched in order as they are collected.
package androidx.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PagingData<T : Any> internal constructor(internal val pages: Flow<List<T>>) {
    companion object {
        fun <T : Any> from(items: List<T>): PagingData<T> = PagingData(flowOf(items))
    }
}
