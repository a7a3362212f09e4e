package com.ixtenix.engine.lanvitec

import app.engine.EngineMessenger

// What the cross-promotion hub and the game-wall icon ads tell the engine's NativeInterface.

internal fun EngineMessenger.onHubConfigLoaded(hubConfig: String) =
    sendMessage("NativeInterface", "OnHubConfigLoaded", hubConfig)

internal fun EngineMessenger.onHubConfigFailed() = sendMessage("NativeInterface", "OnHubConfigFailed", "")

internal fun EngineMessenger.onEmbeddedPromotionLoaded(promotion: String) =
    sendMessage("NativeInterface", "OnEmbeddedPromotionLoaded", promotion)

internal fun EngineMessenger.onEmbeddedPromotionFailed() =
    sendMessage("NativeInterface", "OnEmbeddedPromotionFailed", "")

/** [iconAds] is the JSON array of the loaded icons. */
internal fun EngineMessenger.onGameWallIconAdsLoaded(iconAds: String) =
    sendMessage("NativeInterface", "OnGameWallIconAdsLoaded", iconAds)
