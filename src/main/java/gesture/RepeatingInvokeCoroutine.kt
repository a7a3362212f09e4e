package gesture

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds

/**
 * Coroutine that handles repeating invocations for long press gestures.
 * 
 * Waits for the long-press timeout, then invokes the callback every 100 ms
 * while the gesture is still active.
 */
class RepeatingInvokeCoroutine(
    private val pointerScope: PointerInputScope,
    private val flag: Ref.BooleanRef,
    private val onRepeat: () -> Unit
) {
    /**
     * Starts the repeating invocation logic.
     */
    suspend operator fun invoke(currentScope: CoroutineScope) {
        // The delay before the first repeat is the long-press timeout
        val delayToInvoke = pointerScope.viewConfiguration.longPressTimeoutMillis.milliseconds
        
        // Wait for the initial delay
        delay(delayToInvoke)
        
        // Mark that the long press has triggered
        flag.element = true
        
        // Repeatedly invoke every 100 ms while active
        @Suppress("KotlinConstantConditions")
        while (currentScope.isActive) {
            // The flag is set before the first call, so the caller skips its tap callback. With a
            // 500 ms timeout and a 750 ms hold, calls happen near 500, 600 and 700 ms.
            onRepeat()
            // Cancellation normally ends the loop here, inside the delay, not at the isActive
            // check.
            delay(100.milliseconds)
        }
    }
}
