/*
 * Declares the contract for a tracked session: starting and stopping tracking, its id and
 * duration, the current scene, end listeners, and flush and reset. Each Scene carries an
 * isThirdParty flag.
 */
package com.ixtenix.felis.core.session

import androidx.annotation.Keep

interface Session {
    @Keep
    enum class Scene(val isThirdParty: Boolean) {
        RewardedVideo(true),
        Interstitial(true),
        GameWall(false),
        Gameplay(false),
        VideoGallery(false),
        LanviTec(false),
        SplashAd(true),
        ;
    }

    interface SessionListener {
        fun onSessionEnd()
    }

    fun isInitialized(): Boolean

    fun startTracking()
    fun stopTracking()

    fun getId(): Long
    fun getSessionDuration(): Long

    fun getScene(): Scene
    fun setScene(scene: Scene)

    fun addListener(listener: SessionListener)
    fun removeListener(listener: SessionListener)

    fun flush()
    fun reset()
    fun isRunning(): Boolean
}
