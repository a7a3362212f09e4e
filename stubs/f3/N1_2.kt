// Stand-in for an R8-merged internal of AndroidX Paging (the producer scope): its channel (a).
package f3

import kotlinx.coroutines.channels.SendChannel

class N1_2(val a: SendChannel<Any?>)
