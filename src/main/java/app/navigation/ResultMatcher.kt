/*
 * Packs three unrelated one-argument callbacks selected by kind. Kind 0 offers a navigation result
 * to a listener and records delivery in a shared flag. Kind 1 prunes a composition scope's tracked
 * instances that were not read with the current token. Kind 2 writes progress-range semantics and
 * a set-progress action. The meaning of first, code and second changes with kind, so every branch
 * casts them to the types it needs.
 */
package app.navigation

import app.collection.ObjectIntTable
import app.compose.CompositionHandle
import app.compose.CompositionState
import app.compose.DerivedValue
import app.compose.ScopeRecord
import app.compose.callbacks.IndexedCallback
import app.compose.maps.removeAll
import app.compose.maps.removeScope
import app.compose.semantics.ProgressRange
import app.compose.semantics.SemanticsKeys
import app.compose.semantics.SemanticsReceiver
import app.compose.semantics.setProgress
import app.navigation.api.NavigationResultListener
import com.ixtenix.felis.navigation.impl.NavigationResult
import kotlin.jvm.internal.Ref

/**
 * One-argument callback whose behaviour is selected by [kind].
 */
class ResultMatcher(
    val first: Any?,
    val code: Int,
    val second: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Maps value, range and callback to code, first and second with kind 2, which is the layout
     * the last branch reads.
     */
    constructor(value: Int, range: IntRange, onValueChange: Function1<*, *>) : this(range, value, onValueChange, 2)

    override fun invoke(arg: Any?): Any? {
        val second = this.second
        val first = this.first
        val code = this.code
        when (kind) {
            0 -> {
                // Delivers the result until a listener has handled it.
                var handled = true
                val listener = arg as NavigationResultListener
                val delivered = first as Ref.BooleanRef
                if (!delivered.element) {
                    val result = second as NavigationResult
                    val data = result.data
                    if (!listener.onResult(code, result.resultCode, data)) {
                        handled = false
                    }
                }
                delivered.element = handled
                return Unit
            }
            1 -> {
                // Drops instances that were not read with the current token.
                val composition = arg as CompositionHandle
                val scope = first as ScopeRecord
                // Pruning runs only when the scope's token still equals code and the table passed
                // in is the scope's own tracked table; otherwise the call does nothing.
                if (scope.currentToken == code) {
                    val tracked = scope.trackedInstances
                    val instances = second as ObjectIntTable
                    if (instances == tracked && composition is CompositionState) {
                        val metadata = instances.metadata
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            while (true) {
                                var word = metadata[group]
                                if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                    // The last group scans 7 slots and every earlier group 8: for
                                    // group 2 and lastIndex 2 the shifted value is 1, and for
                                    // group 0 it is 0, and the loop returns after the short last
                                    // group.
                                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // Only slots whose low byte is below 128 are read as
                                        // entries; the word is shifted 8 bits per slot to bring
                                        // the next slot's byte down.
                                        if ((word and 0xffL) < 128L) {
                                            // The entry index is group times 8 plus slot, so group
                                            // 1, slot 3 reads index 11.
                                            val index = (group shl 3) + slot
                                            val instance = instances.keys[index]
                                            // An entry whose stored token differs from code is
                                            // dropped from the composition's observations for this
                                            // scope, from the scope's dependencies and finally
                                            // from the table.
                                            val stale = instances.values[index] != code
                                            if (stale) {
                                                removeScope(composition.observations, instance, scope)
                                                if (instance is DerivedValue) {
                                                    // Derived observations are cleared for the instance
                                                    // only when the composition no longer observes it at
                                                    // all.
                                                    if (!composition.observations.contains(instance)) {
                                                        removeAll(composition.derivedObservations, instance)
                                                    }
                                                    val dependencies = scope.trackedDependencies
                                                    dependencies?.remove(instance)
                                                }
                                            }
                                            if (stale) {
                                                instances.removeValueAt(index)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    if (count != 8) {
                                        return Unit
                                    }
                                }
                                if (group == lastIndex) {
                                    return Unit
                                }
                                group++
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                val semantics = arg as SemanticsReceiver
                val range = first as IntRange
                val start = range.first
                val end = range.last
                // Steps are one less than the span, floored at 0: range 0..10 gives 9 steps, and
                // 5..5 gives 0.
                val steps = (end - start - 1).coerceAtLeast(0)
                val progress = ProgressRange(code.toFloat(), start.toFloat()..end.toFloat(), steps)
                semantics.set(SemanticsKeys.ProgressRange, progress)
                val onValueChange = second as Function1<*, *>
                semantics.setProgress(action = IndexedCallback(27, onValueChange, range))
                return Unit
            }
        }
    }
}
