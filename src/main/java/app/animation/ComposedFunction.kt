/*
 * Calls inner in a way chosen by kind, casting the argument to that kind's type, and a mismatch
 * throws ClassCastException; kind 4 alone skips the cast and returns the argument itself.
 */
package app.animation

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.m_2
import gestures.Node
import node.TraversableNode
import snapshots.Snapshot
import snapshots.SnapshotIdSet
import snapshots.openSnapshots
import snapshots.snapshotLock

class ComposedFunction(val kind: Int, val inner: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (kind) {
        0 -> inner(it as Long)
        1 -> {
            val verifiedBoxedObj = it as TraversableNode
            check(verifiedBoxedObj is Node) { "Node is not a GestureNode instance" }
            inner(verifiedBoxedObj.handler) as Boolean
        }
        2 -> {
            inner(it as m_2)
            Unit
        }
        3 -> {
            val result = inner(it as SnapshotIdSet) as Snapshot
            synchronized(snapshotLock) {
                // Adds the new snapshot's id to openSnapshots while holding snapshotLock.
                openSnapshots = openSnapshots.set(result.id)
            }
            result
        }
        4 -> {
            inner(it)
            it
        }
        5 -> {
            val original = it as Throwable
            runCatching {
                val created = inner(original) as Throwable
                // Keeps the created throwable only if its message equals the original's message or
                // the original's toString(); otherwise, or on any failure, gives null.
                if (original.message != created.message && created.message != original.toString()) null else created
            }.getOrNull()
        }
        else -> {
            inner(it as String)
            Unit
        }
    }
}
