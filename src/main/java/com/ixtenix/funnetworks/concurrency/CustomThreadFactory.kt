package com.ixtenix.funnetworks.concurrency

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names each new thread from [namePattern], whose %d is the thread's number in its pool. */
class CustomThreadFactory(private val namePattern: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, namePattern.format(count.incrementAndGet()))
}
