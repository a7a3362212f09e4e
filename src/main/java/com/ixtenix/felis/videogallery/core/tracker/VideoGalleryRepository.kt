/*
 * Stores the tracker's session, video, ads and screen as JSON strings in SharedPreferences and
 * reads them back; the sequence is read as a plain long. Each RepositoryKey pairs a preference key
 * with the class its JSON is parsed into: load takes the class from the key, while save is given
 * it by its callers.
 */
package com.ixtenix.felis.videogallery.core.tracker

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import json.JsonParser

/**
 * Keeps the tracker's state in preferences, so a gallery session left by a process restart can
 * still be finished.
 */
internal class VideoGalleryRepository(val preferences: SharedPreferences, val jsonParser: JsonParser) {
    enum class RepositoryKey(val key: String, val type: Class<*>) {
        Sequence("video-gallery-sequence", Long::class.java),
        Session("video-gallery-session", com.ixtenix.felis.videogallery.core.tracker.model.Session::class.java),
        Video("video-gallery-video", com.ixtenix.felis.videogallery.core.tracker.model.Video::class.java),
        Ad("video-gallery-ad", Ads::class.java),
        Screen("video-gallery-screen", com.ixtenix.felis.videogallery.core.tracker.model.Screen::class.java),
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> load(key: RepositoryKey): T? {
        if (!preferences.contains(key.key)) return null
        // The sequence is read with getLong instead of being parsed; the contains check above
        // means the 0 default is never returned for a missing key.
        if (key == RepositoryKey.Sequence) return preferences.getLong(key.key, 0L) as T
        return preferences.getString(key.key, null)?.let { jsonParser.fromJson(key.type, it) } as T?
    }

    fun saveAds(ads: Ads) = save(RepositoryKey.Ad, Ads::class.java, ads)

    /**
     * A null argument leaves the value stored earlier in place, because save skips nulls, so
     * passing null never clears a key.
     */
    fun saveAll(session: Session?, video: Video?, ads: Ads?, screen: Screen?) {
        save(RepositoryKey.Session, Session::class.java, session)
        save(RepositoryKey.Video, Video::class.java, video)
        save(RepositoryKey.Ad, Ads::class.java, ads)
        save(RepositoryKey.Screen, Screen::class.java, screen)
    }

    private fun <T> save(key: RepositoryKey, type: Class<T>, value: T?) {
        if (value != null) preferences.edit { putString(key.key, jsonParser.toJson(type, value)) }
    }
}
