package com.ixtenix.funnetworks.servicelocator

import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager

/** Hands the process-wide services to code that is not injected; each is set where it is made. */
object ServiceLocator {
    @JvmStatic
    lateinit var remoteConfigManager: RemoteConfigManager
}
