package com.ixtenix.funnetworks.remoteconfig.domain.model

/** The backend URLs that remote config names; pushNotificationProvider is its key "pnp". */
data class ServiceUrls(val pushNotificationProvider: String?)

fun hasPushNotificationProvider(serviceUrls: ServiceUrls?): Boolean = !serviceUrls?.pushNotificationProvider.isNullOrBlank()
