/*
 * Packs four unrelated no-argument actions into one function type: invoke reads kind and casts
 * target to the type that kind needs, so a mismatched kind and target fails at the cast when
 * called. Kind 0 runs a stored function, kind 1 groups a pending group's key infos by joined key,
 * kind 2 runs an authentication request and returns Unit, and any other kind reads a held value.
 */
package app.navigation

import app.auth.AuthenticationAction
import app.collection.GrowableList
import app.compose.PendingGroup
import app.compose.getJoinedKey
import app.compose.maps.KeyMultiMap
import app.compose.multiMap
import app.compose.slots.GroupKeyInfo
import app.ui.ValueHolder

/**
 * No-argument callback whose behaviour is selected by [kind].
 */
class GroupedInvoker(
    val target: Any?,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        val target = this.target
        return when (kind) {
            0 -> (target as Function0<*>).invoke()
            1 -> {
                // Groups the pending key infos by their joined key.
                val pending = target as PendingGroup
                val map = multiMap(pending.keyInfos.size)
                val keyInfos = pending.keyInfos
                val size = keyInfos.size
                for (index in 0 until size) {
                    val keyInfo = keyInfos[index] as GroupKeyInfo
                    var value: Any = keyInfo
                    val key = getJoinedKey(keyInfo)
                    // A negative slot means the key is absent, and its bitwise inverse is the
                    // insertion index, so slot -5 inserts at 4; a slot of zero or more is the
                    // existing entry.
                    val slot = map.findInsertIndex(key)
                    val isNew = slot < 0
                    val existing = if (isNew) null else map.values[slot]
                    if (existing != null) {
                        // A key's first info is stored bare, the second turns it into a
                        // two-element GrowableList, and later ones are appended, so each value is
                        // either one GroupKeyInfo or a list of them.
                        if (existing is GrowableList) {
                            existing.add(value)
                            value = existing
                        } else {
                            val list = GrowableList(2)
                            list.add(existing)
                            list.add(value)
                            value = list
                        }
                    }
                    if (isNew) {
                        val insertAt = slot.inv()
                        map.keys[insertAt] = key
                        map.values[insertAt] = value
                    } else {
                        map.values[slot] = value
                    }
                }
                KeyMultiMap(map)
            }
            2 -> {
                val action = target as AuthenticationAction
                action.authentication.perform(action.request)
                Unit
            }
            else -> (target as ValueHolder).current.value
        }
    }
}
