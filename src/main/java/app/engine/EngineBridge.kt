/*
 * Queues messages for the engine and holds them back until two separate signals have arrived: the
 * engine reporting readiness and the config observable emitting. sendMessage pushes each message
 * onto an unbounded channel from singleScope. When both flags are true, forwardIfReady starts a
 * coroutine in the same scope that drains the channel through DispatchingCollector. Until then,
 * messages stay buffered in the order they were sent.
 */
package app.engine

import androidx.lifecycle.LifecycleOwner
import app.animation.LambdaDispatcher
import app.ads.ObserverWrapper
import app.breadcrumb.BreadcrumbType
import app.installed.AdConfig2
import app.installed.BillingTracker
import performance.PerformanceTracker
import app.refresh.DispatchingCollector
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class EngineBridge(
    internal val engineBinding: EngineBinding,
    private val performanceTracker: PerformanceTracker,
    config: AdConfig2,
    lifecycleOwner: LifecycleOwner,
    private val singleScope: CoroutineScope
) : EngineMessenger {
    private val engineReady = AtomicBoolean(false)
    private val configReady = AtomicBoolean(false)
    /**
     * Unbounded, so send never suspends and messages sent before readiness are kept rather than
     * dropped.
     */
    private val messageChannel = Channel<EngineMessage>(Channel.UNLIMITED)

    /**
     * Both observers are tied to lifecycleOwner and stop when it is destroyed; config must also
     * implement BillingTracker for the first cast.
     */
    init {
        (config as BillingTracker).configObservable().observe(
            lifecycleOwner,
            ObserverWrapper(1, LambdaDispatcher(this, 7))
        )
        // The config is ready once it has loaded.
        config.configObservable().observe(lifecycleOwner) { setReady(configReady) }
    }

    /** The engine is ready to receive messages (readyToReceiveMessages). */
    fun onEngineReady() = setReady(engineReady)

    // Only the change to ready looks whether both are ready now, so forwarding starts once.
    private fun setReady(flag: AtomicBoolean) {
        if (!flag.getAndSet(true)) forwardIfReady()
    }

    internal fun reportBreadcrumb(message: EngineMessage) {
        FelisErrorReporting.reportBreadcrumbWithMetadata(
            message.methodName,
            mapOf("Object name" to message.objectName, "Data" to message.data),
            BreadcrumbType.Log
        )
    }

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        // Returns at once without waiting for delivery; the message waits in the channel until
        // forwarding has started.
        singleScope.launch {
            messageChannel.send(EngineMessage(objectName, methodName, data))
        }
    }

    // Queued messages are only delivered once both the engine and the config are ready.
    fun forwardIfReady() {
        if (engineReady.get() && configReady.get()) {
            singleScope.launch {
                // receiveAsFlow hands each queued message to one collector only, and this
                // collection keeps running while singleScope is active, so later sends are
                // delivered as they arrive.
                messageChannel.receiveAsFlow().collect(DispatchingCollector(this@EngineBridge, 1))
            }
        }
    }
}
