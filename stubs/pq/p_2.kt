// Stand-in for an R8-merged internal of kotlinx.coroutines (a channel flow's collector): its
// channel (d).
package pq

import kotlinx.coroutines.channels.SendChannel

class p_2(val d: SendChannel<Any?>)
