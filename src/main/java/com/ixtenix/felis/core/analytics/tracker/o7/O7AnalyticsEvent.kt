package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

/**
 * A stored analytics event as the O7 backend takes it (the column names are its JSON names).
 * [countryCode] and [platform] are not stored: every upload carries them in its query.
 */
@Entity(tableName = "o7_analytics_events")
data class O7AnalyticsEvent(
    @PrimaryKey(autoGenerate = true) val seqNum: Int = 0,
    @ColumnInfo(name = "gid") @Json(name = "gid") val groupId: String,
    @ColumnInfo(name = "eid") @Json(name = "eid") val eventId: String,
    @ColumnInfo(name = "rts") @Json(name = "rts") val timestamp: Long?,
    @ColumnInfo(name = "p1") @Json(name = "p1") val obj1: String?,
    @ColumnInfo(name = "p2") @Json(name = "p2") val eventName: String?,
    @ColumnInfo(name = "p3") @Json(name = "p3") val bucketMax: Long?,
    @ColumnInfo(name = "p4") @Json(name = "p4") val value: Long?,
    @ColumnInfo(name = "p5") @Json(name = "p5") val obj4: String?,
    val data: String?,
    @ColumnInfo(name = "reportingId") @Json(name = "reportingId") val testGroup: String?,
    @ColumnInfo(name = "res") @Json(name = "res") val eventType: Int?,
    val appVersion: String = "",
    @ColumnInfo(name = "sid") @Json(name = "sid") val sessionId: Long,
    @ColumnInfo(name = "usid") @Json(name = "usid") val state: Long?,
    @ColumnInfo(name = "wifi") @Json(name = "wifi") val connectionType: Int,
    @ColumnInfo(name = "rtzo") @Json(name = "rtzo") val isSlow: Boolean,
    @ColumnInfo(name = "oDE") @Json(name = "oDE") val appState: Long?,
    val immediate: Boolean = false,
    @Ignore @Transient val countryCode: String? = null,
    @Ignore @Transient val platform: String? = null,
)
