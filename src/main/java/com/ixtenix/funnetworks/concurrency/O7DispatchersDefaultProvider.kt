/*
 * Supplies the app's coroutine dispatchers. Each one except Main is built on first access, via
 * lazy, from a fixed-size thread pool wrapped in O7ExecutorService. Pools that are never read are
 * never started. Main simply reuses the platform's Dispatchers.Main.
 */
package com.ixtenix.funnetworks.concurrency

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

class O7DispatchersDefaultProvider : O7DispatchersProvider {

    /**
     * Pool size is the processor count but never below 2, so a single-core device still gets 2
     * threads.
     */
    override val Worker by lazy { createDispatcher("M-worker", Math.max(2, Runtime.getRuntime().availableProcessors())) }
    override val SingleWorker by lazy { createDispatcher("Worker", 1) }
    override val Network by lazy { createDispatcher("M-network", 4) }
    override val SingleNetwork by lazy { createDispatcher("Network", 1) }
    override val Storage by lazy { createDispatcher("M-storage", 2) }
    override val SingleStorage by lazy { createDispatcher("Storage", 1) }
    override val Main: CoroutineDispatcher by lazy { Dispatchers.Main }


    private fun createDispatcher(namePrefix: String, threads: Int): CoroutineDispatcher {
        // Thread names become, for example, "o7M-worker-%d" with the pool's number pattern.
        val factory = CustomThreadFactory("o7$namePrefix-%d")
        return O7ExecutorService(
            Executors.newFixedThreadPool(threads, factory)
        ).asCoroutineDispatcher()
    }

}
