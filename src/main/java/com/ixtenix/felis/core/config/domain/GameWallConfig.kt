package com.ixtenix.felis.core.config.domain

/** The game wall settings of the remote config. */
data class GameWallConfig(
    val enabled: Boolean,
    val autoShow: Boolean,
    val showBadge: Boolean,
    val offers: List<Offer>,
    val connectedApps: List<ConnectedApp>,
    val layoutConfig: List<LayoutSetting>,
    val fullScreen: Boolean,
    val refreshInterval: Int,
    val maxOffers: Int?,
    val layoutId: String?,
    val columns: Int?,
    val rows: Int?,
    val preload: Boolean,
    // The config's game wall carries no notch (banner) or video gallery setting, so both stay off.
    val showNotch: Boolean = false,
    val shouldEnableVideoGallery: Boolean = false,
)
