package com.ixtenix.funnetworks.servicelocator

import android.content.Context
import billing.provider.BillingProvider
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager

/** Hands the process-wide services to code that is not injected; each is set where it is made. */
object ServiceLocator {
    @JvmStatic
    lateinit var remoteConfigManager: RemoteConfigManager

    /** Whether the paid (full) version is owned: the billing's paid user; unpaid while billing is not up. */
    @JvmStatic
    fun isFullVersionInstalled(context: Context): Boolean =
        BillingProvider.manager?.isPaidUser() == true
}
