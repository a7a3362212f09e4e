package com.ixtenix.felis.core.config.domain

/** One game wall offer. */
data class Offer(
    val position: Int?,
    val images: List<String>?,
    val app: String,
    val id: String?,
    val objective: String?,
    val title: String?,
    val description: String?,
    val connectedApp: String?,
    val appUrl: String?,
    val extUrl: String?,
    val webUrl: String?,
    val deepLink: String?,
    val appId: String?,
    val showCost: Boolean?,
)
