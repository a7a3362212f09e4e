package com.ixtenix.funnetworks.concurrency

import kotlinx.coroutines.CoroutineDispatcher

/** The app's thread pools: shared and single-thread ones for work, network and storage. */
@Suppress("PropertyName")
interface O7DispatchersProvider {
    val Worker: CoroutineDispatcher
    val SingleWorker: CoroutineDispatcher
    val Network: CoroutineDispatcher
    val SingleNetwork: CoroutineDispatcher
    val Storage: CoroutineDispatcher
    val SingleStorage: CoroutineDispatcher
    val Main: CoroutineDispatcher
}
