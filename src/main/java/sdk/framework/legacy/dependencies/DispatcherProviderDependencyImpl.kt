package sdk.framework.legacy.dependencies

import com.ixtenix.funnetworks.concurrency.O7Dispatchers
import com.ixtenix.funnetworks.concurrency.O7DispatchersDefaultProvider

/** Gives the legacy code its thread pools. */
class DispatcherProviderDependencyImpl {
    fun install() {
        O7Dispatchers.provider = O7DispatchersDefaultProvider()
    }
}
