// Stand-in for an R8-merged internal of AndroidX Paging (the cached page event flow): the shared
// flow of indexed page events and the controller (a) that records each one.
package f3

import kotlinx.coroutines.flow.MutableSharedFlow

class t_2 {
    class Controller {
        val recorded = ArrayList<IndexedValue<*>>()

        fun b(event: IndexedValue<*>) {
            recorded.add(event)
        }
    }

    val mutableSharedSrc = MutableSharedFlow<IndexedValue<*>?>(replay = 1)
    val a = Controller()
}
