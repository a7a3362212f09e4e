/*
 * Runs a suspending handler for one gesture, waits until every pointer has lifted, and repeats
 * while the job in config stays active. invokeSuspend is a state machine. It saves its position in
 * label and the reader in input, so it can return COROUTINE_SUSPENDED and later resume at the same
 * step. While the job is active, a CancellationException from the handler or from the wait does
 * not end the loop. The exception is held and the loop waits for pointers up; it is rethrown only
 * once the job is inactive.
 */
package app.gesture

import basics.UnitValue
import coroutine.ExecutionContext
import coroutine.Resumable
import failures.ResultChecks
import functions.BinaryFunction
import java.util.concurrent.CancellationException
import jobs.Jobs
import pointer.EventReader
import suspending.SuspendingBlock
import suspension.SuspendState

class AwaitPointerUpLoop(
    completion: Resumable<*>?,
    val config: ExecutionContext,
    block: BinaryFunction<*, *, *>) : SuspendingBlock(2, completion), BinaryFunction<EventReader, Resumable<*>?, Any?> {
    /**
     * Resume point: 0 before the first run, 1 after the handler call, 2 after the normal wait, and
     * 3 after the wait that follows a caught cancellation. Any other value throws
     * IllegalStateException.
     */
    var label: Int = 0
    /**
     * Carries the reader across suspensions, because locals are lost when invokeSuspend returns.
     * It is written just before each suspending call.
     */
    var input: Any? = null
    val block: SuspendingBlock = block as SuspendingBlock

    /**
     * Each invoke goes through here, so every run gets a fresh instance with label 0 that shares
     * config and block.
     */
    override fun create(value: Any?, completion: Resumable<*>?): Resumable<*> {
        val block = this.block
        val loop = AwaitPointerUpLoop(completion, config, block as BinaryFunction<*, *, *>)
        loop.input = value
        return loop
    }

    override fun invoke(p1: EventReader, p2: Resumable<*>?): Any? {
        return (create(p1, p2) as AwaitPointerUpLoop).invokeSuspend(UnitValue.value)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val config = this.config
        var input: EventReader? = null
        var input1: EventReader? = null
        var error: CancellationException? = null
        // Loop dispatch: 0 restarts with the current reader, 1 recovers from a held cancellation,
        // 2 runs the handler, and any other value (3) waits for pointers up.
        var step: Int
        // Resume at the point saved in label.
        if (label != 0) {
            if (label != 1) {
                if (label != 2) {
                    if (label != 3) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // After the recovery wait, a failure is not caught, so a cancellation here
                    // leaves the loop.
                    input = this.input as EventReader?
                    ResultChecks.throwIfFailure(result)
                    step = 0
                } else {
                    input = this.input as EventReader?
                    try {
                        ResultChecks.throwIfFailure(result)
                        step = 0
                    } catch (e1: CancellationException) {
                        error = e1
                        step = 1
                    }
                }
            } else {
                // After the handler, success goes on to the wait and a cancellation is held for
                // step 1.
                input = this.input as EventReader?
                try {
                    ResultChecks.throwIfFailure(result)
                    step = 3
                } catch (e1: CancellationException) {
                    error = e1
                    step = 1
                }
            }
        } else {
            ResultChecks.throwIfFailure(result)
            input1 = this.input as EventReader?
            step = 2
        }
        while (true) {
            when (step) {
                0 -> {
                    input1 = input
                    step = 2
                }
                2 -> {
                    if (Jobs.isActive(config)) {
                        try {
                            val block = this.block
                            this.input = input1
                            this.label = 1
                            if ((block as BinaryFunction<Any?, Resumable<*>?, Any?>).invoke(input1, this) == suspended) {
                                return suspended
                            }
                            input = input1
                            step = 3
                        } catch (e1: CancellationException) {
                            input = input1
                            error = e1
                            step = 1
                        }
                    } else {
                        return UnitValue.value
                    }
                }
                1 -> {
                    // If the job is still active, the loop waits for every pointer to lift and
                    // starts over; otherwise the held exception is rethrown.
                    if (Jobs.isActive(config)) {
                        this.input = input
                        this.label = 3
                        if (PointerWaits.`awaitAllPointersUp$default`(input, null, this, 1, null) == suspended) {
                            return suspended
                        }
                        step = 0
                    } else {
                        throw error!!
                    }
                }
                else -> {
                    // Normal path: a finger still down after the handler returns must lift before
                    // the next run.
                    try {
                        this.input = input
                        this.label = 2
                        if (PointerWaits.`awaitAllPointersUp$default`(input, null, this, 1, null) == suspended) {
                            return suspended
                        }
                        step = 0
                    } catch (e1: CancellationException) {
                        error = e1
                        step = 1
                    }
                }
            }
        }
    }
}
