/*
 * Carries an analytics event's category, action and optional fields, which default to null or
 * false.
 */
package events

/** An analytics event: its category and action, and what it carries. */
open class BaseEvent(
    val category: String,
    val action: String,
    val value: Long? = null,
    val highPriority: Boolean = false,
    val forceSend: Boolean = false,
    val oid: String? = null,
    val state: String? = null,
    val details: String? = null,
    val purchases: String? = null,
    val duration: Long? = null,
) {
    /**
     * Leaves out highPriority and forceSend and prints the runtime subclass name, so each subclass
     * event shows under its own name.
     */
    override fun toString() =
        "${javaClass.simpleName}(category=$category, action=$action, value=$value, oid=$oid, state=$state, " +
            "details=$details, purchases=$purchases, duration=$duration)"
}
