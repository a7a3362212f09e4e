package qb

/** The part of a stored analytics event that marks it to be sent at once. */
data class ImmediateUpdate(val seqNum: Int, val immediate: Boolean = true)
