package offers

/** An offer, sorted by the priority of its entry. */
class SortableItem(@JvmField val entry: Entry) {
    class Entry(@JvmField val priority: Int)
}
