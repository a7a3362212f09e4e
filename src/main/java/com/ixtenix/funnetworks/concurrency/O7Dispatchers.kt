/*
 * Exposes four of the provider's coroutine dispatchers as Executors; provider is read on each
 * call, so replacing it changes where later work runs.
 */
package com.ixtenix.funnetworks.concurrency

import java.util.concurrent.Executor
import kotlinx.coroutines.asExecutor

/** The app's thread pools as executors, for the Java code. */
object O7Dispatchers {
    @JvmStatic
    var provider: O7DispatchersProvider = O7DispatchersDefaultProvider()

    @JvmStatic
    fun worker(): Executor = provider.Worker.asExecutor()

    @JvmStatic
    fun singleWorker(): Executor = provider.SingleWorker.asExecutor()

    @JvmStatic
    fun singleNetwork(): Executor = provider.SingleNetwork.asExecutor()

    @JvmStatic
    fun singleStorage(): Executor = provider.SingleStorage.asExecutor()
}
